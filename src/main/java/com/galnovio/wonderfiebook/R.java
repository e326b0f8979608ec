package com.galnovio.wonderfiebook;

public final class R {
	
}
