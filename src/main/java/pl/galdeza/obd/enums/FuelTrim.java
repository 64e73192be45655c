/*
 * Pairs each fuel trim with its PID and the name its command reports.
 */
package pl.galdeza.obd.enums;

/**
 * Fuel trims with their mode 01 PIDs.
 */
public enum FuelTrim {
    SHORT_TERM_BANK_1("06", "Short Term Fuel Trim Bank 1"),
    LONG_TERM_BANK_1("07", "Long Term Fuel Trim Bank 1"),
    SHORT_TERM_BANK_2("08", "Short Term Fuel Trim Bank 2"),
    LONG_TERM_BANK_2("09", "Long Term Fuel Trim Bank 2");

    /**
     * FuelTrimObdCommand appends this after "01 ", so SHORT_TERM_BANK_1 sends "01 06".
     */
    private final String pid;
    private final String bank;

    FuelTrim(String pid, String bank) {
        this.pid = pid;
        this.bank = bank;
    }

    public String getValue() {
        return pid;
    }

    public String getBank() {
        return bank;
    }
}
