package com.galnovio.gwhome;

public final class R {}
