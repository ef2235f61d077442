package com.liu.guang.channel.library;

public final class R {
    private R() { // This class is not publicly instantiable.
    }
}
