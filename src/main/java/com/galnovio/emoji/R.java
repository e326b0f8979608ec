package com.galnovio.emoji;

public final class R {
}
