// Stand-in for Minecraft's class_9135 (PacketCodecs): the codecs for booleans, ints and strings.
package net.minecraft;

public class class_9135 {
    public static final class_9139<class_9129, Boolean> field_48547 = class_9139.method_56438((value, buf) -> buf.method_52964(value), class_9129::readBoolean);
    public static final class_9139<class_9129, Integer> field_48550 = class_9139.method_56438((value, buf) -> buf.writeInt(value), class_9129::readInt);
    public static final class_9139<class_9129, String> field_48554 = class_9139.method_56438((value, buf) -> buf.writeString(value), class_9129::readString);
}
