// Stand-in for the ID-card OCR engine's com.idcard.CardInfo: the fields of one recognised card.
// The stand-in engine recognises nothing, so a CardInfo holds only what was put into it.
package com.idcard;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

public class CardInfo implements Serializable {

    private final Map<TFieldID, String> fields = new EnumMap<>(TFieldID.class);

    public String getFieldString(TFieldID id) {
        return fields.get(id);
    }

    public void setFieldString(TFieldID id, String value) {
        fields.put(id, value);
    }

    /** All recognised fields, one "FIELD:value" per line. */
    public String getAllinfo() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<TFieldID, String> e : fields.entrySet()) {
            sb.append(e.getKey().name()).append(':').append(e.getValue()).append('\n');
        }
        return sb.toString();
    }
}
