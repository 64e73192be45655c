/*
 * Maps protocol names to the single ELM327 protocol characters, 0 to 9 and A to C.
 */
package pl.galdeza.obd.enums;

/**
 * ELM327 protocol numbers, as they follow "AT TP A".
 */
public enum ObdProtocols {
    /**
     * The 0 lets the ELM327 search for the protocol by itself.
     */
    AUTO("0"),
    SAE_J1850_PWM("1"),
    SAE_J1850_VPW("2"),
    ISO_9141_2("3"),
    ISO_14230_4_KWP("4"),
    ISO_14230_4_KWP_FAST("5"),
    ISO_15765_4_CAN("6"),
    ISO_15765_4_CAN_B("7"),
    ISO_15765_4_CAN_C("8"),
    ISO_15765_4_CAN_D("9"),
    SAE_J1939_CAN("A"),
    USER1_CAN("B"),
    USER2_CAN("C");

    private final String value;

    ObdProtocols(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
