package com.cn.rentatix.hanyin;

import com.evbelor.lib.mt800.PrinterStatus;

/**
 * Implements b, c, e, f and h together, so PrinterManager can pass one object to every
 * registration.
 */
public abstract class PrinterEventListener implements com.evbelor.lib.mt800.b.b, com.evbelor.lib.mt800.b.c, com.evbelor.lib.mt800.b.e,
        com.evbelor.lib.mt800.b.f, com.evbelor.lib.mt800.b.h {
	public abstract void onReset();

	// The screen's named callbacks; the SDK's listener calls below forward to them.
	public abstract void onDensity(int density);

	public abstract void onMode(int mode);

	public abstract void onTemperature(int temperature);

	public abstract void onVersion(String ver);

	public abstract void onIdle(int value);

	public abstract void onPaperCount(int count);

	public abstract void onRibbonModel(String model);

	public abstract void onDeviceName(String name);

	public abstract void onPrinterState(int state);

	public abstract void onBatteryLevel(int level);

	public abstract void onStatus(PrinterStatus status);

	/** b.f: printer state */
	@Override
	public void b(int i) {
		onPrinterState(i);
	}

	/** b.f: battery level */
	@Override
	public void c(int i) {
		onBatteryLevel(i);
	}

	/** b.f: temperature */
	@Override
	public void d(int i) {
		onTemperature(i);
	}

	/** b.f: density */
	@Override
	public void e(int i) {
		onDensity(i);
	}

	/** b.f: mode */
	@Override
	public void f(int i) {
		onMode(i);
	}

	/** b.f: idle time */
	@Override
	public void g(int i) {
		onIdle(i);
	}

	/** b.f: status snapshot */
	@Override
	public void a(PrinterStatus printerStatus) {
		onStatus(printerStatus);
	}

	/** b.h: firmware version / serial */
	@Override
	public void a(String serial) {
		onVersion(serial);
	}

	/** b.b: ribbon model */
	@Override
	public void b(String model) {
		onRibbonModel(model);
	}

	/** b.e: device name */
	@Override
	public void c(String name) {
		onDeviceName(name);
	}

	/** b.c: ribbon remaining count */
	@Override
	public void a(int left) {
		onPaperCount(left);
	}
}
