package com.galnovio.res;

public final class R {}
