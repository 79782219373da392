package com.cn.rentatix.hanyin;

/**
 * Implements b, c, e, f and h together, so PrinterManager can pass one object to every
 * registration.
 */
public abstract class PrinterEventListener implements com.evbelor.lib.mt800.b.b, com.evbelor.lib.mt800.b.c, com.evbelor.lib.mt800.b.e,
        com.evbelor.lib.mt800.b.f, com.evbelor.lib.mt800.b.h {
	public abstract void onReset();
}
