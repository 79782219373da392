// Stand-in for AndroidAutoSize's CancelAdapt marker (not served): a screen implementing it opts out
// of adaptation.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
