// Stand-in for DataFixerUpper's Codec: only the boolean codec is named.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<Boolean> BOOL = new Codec<>() {};
}
