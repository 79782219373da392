// Stand-in for the ID-card OCR engine's com.idcard.TFieldID (the fields of a recognised card).
package com.idcard;

public enum TFieldID {
    NAME,
    SEX,
    FOLK,
    BIRTHDAY,
    ADDRESS,
    NUM,
    PAS_NAME,
    PAS_SEX,
    PAS_BIRTH,
    PAS_PLACE_BIRTH,
    PAS_PASNO,
    PAS_IDCARDNUM,
}
