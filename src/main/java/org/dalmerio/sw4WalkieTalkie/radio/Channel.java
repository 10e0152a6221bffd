/*
 * Keeps one shared Channel per frequency in a static registry. getOrCreate makes a channel on
 * first use, and removeMember drops it from the registry once its last member leaves, so a later
 * getOrCreate for that frequency builds a fresh instance.
 */
package org.dalmerio.sw4WalkieTalkie.radio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Channel {
    private static final Map<Integer, Channel> CHANNELS = new HashMap<>();

    private final int frequency;
    private final Set<Member> members = new HashSet<>();

    private Channel(int frequency) {
        this.frequency = frequency;
    }

    public static Channel getOrCreate(int frequency) {
        return CHANNELS.computeIfAbsent(frequency, Channel::new);
    }

    public void addMember(Member member) {
        members.add(member);
    }

    public void removeMember(Member member) {
        members.remove(member);
        if (members.isEmpty()) {
            CHANNELS.remove(frequency);
        }
    }

    public List<Member> getMembers() {
        // Members whose own channel set no longer includes this channel are pruned before a copy
        // is returned, so callers never see stale listeners.
        members.removeIf(member -> !member.getChannels().contains(this));
        return new ArrayList<>(members);
    }

    public static Set<Channel> getChannels() {
        return new HashSet<>(CHANNELS.values());
    }
}
