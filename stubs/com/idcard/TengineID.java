// Stand-in for the ID-card OCR engine's com.idcard.TengineID (which document the engine reads).
package com.idcard;

public enum TengineID {
    TUNCERTAIN,
    TIDCARD2,
    TIDPASSPORT,
}
