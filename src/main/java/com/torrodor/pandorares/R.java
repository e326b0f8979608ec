package com.torrodor.pandorares;

public final class R {
}
