/*
 * Shows a station's four fuel prices as rows of digit fields, changed only with plus and minus
 * buttons, and rebuilds the prices for saving. showPrice splits each price into tens, units,
 * tenths and hundredths digits, and makeSinglePrice joins them back. makeFuelPrices reads the
 * digit fields into a FuelStation that carries the station id and coordinates, and isPriceChanged
 * compares that result with the values the dialog opened with. The caller wires saveButton and
 * cancelButton after the dialog is shown.
 */
package pl.galdeza.obd.readerfree.gui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.datasave.FuelStation;
import pl.galdeza.obd.readerfree.util.SoundEffects;

public class EditPriceDialog extends Dialog {

    /**
     * Filled by the main constructor; the context-only constructor leaves all of these at zero or
     * null.
     */
    int stationID;
    String stationAddress;
    /**
     * Holds a drawable resource id rather than the station type, because the constructor converts
     * the type through FuelStation.getSymbolByType.
     */
    int stationSymbol;
    float price95, price98, priceON, priceLPG, lon, lat;

    /**
     * Assigned in onCreate, so both are null until the dialog is first shown.
     */
    public ImageView saveButton;
    public ImageView cancelButton;

    public EditPriceDialog(Context context, int nstationID,
            String nstationAddress, float nprice95, float nprice98,
            float npriceON, float npriceLPG, int nstationSymbol, float nlon,
            float nlat) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        stationID = nstationID;
        stationAddress = nstationAddress;
        stationSymbol = FuelStation.getSymbolByType(nstationSymbol);
        price95 = nprice95;
        price98 = nprice98;
        priceON = npriceON;
        priceLPG = npriceLPG;

        lon = nlon;
        lat = nlat;

    }

    public EditPriceDialog(Context context) {
        super(context, R.style.full_screen_dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.station_dialog);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must come after setContentView, because it looks up the buttons and fields in the
        // inflated layout.
        addAllListeners();

        saveButton = (ImageView) findViewById(R.id.fuelONsymbol);
        cancelButton = (ImageView) findViewById(R.id.cancelFuelButton);

        TextView txtStationName = (TextView) findViewById(R.id.dialogStationName);
        txtStationName.setText(stationAddress);
        ImageView imStationSymbol = (ImageView) findViewById(R.id.dialogStationSymbol);
        imStationSymbol.setImageResource(stationSymbol);

        // Each row shows one price across four fields: _00 is tens, _0 units, _1 tenths and _2
        // hundredths.
        showPrice((EditText) findViewById(R.id.val95_00),
                (EditText) findViewById(R.id.val95_0),
                (EditText) findViewById(R.id.val95_1),
                (EditText) findViewById(R.id.val95_2), price95);
        showPrice((EditText) findViewById(R.id.val98_00),
                (EditText) findViewById(R.id.val98_0),
                (EditText) findViewById(R.id.val98_1),
                (EditText) findViewById(R.id.val98_2), price98);
        showPrice((EditText) findViewById(R.id.valON_00),
                (EditText) findViewById(R.id.valON_0),
                (EditText) findViewById(R.id.valON_1),
                (EditText) findViewById(R.id.valON_2), priceON);
        showPrice((EditText) findViewById(R.id.valLPG_00),
                (EditText) findViewById(R.id.valLPG_0),
                (EditText) findViewById(R.id.valLPG_1),
                (EditText) findViewById(R.id.valLPG_2), priceLPG);
    }

    /**
     * Each digit is the truncated value at its scale minus the higher digits. For 12.5: tens
     * (int)1.25 = 1, units (int)(12.5 - 10) = 2, tenths 125 - 12*10 = 5, hundredths 1250 - 125*10
     * = 0. Anything below hundredths is dropped, not rounded.
     */
    private void showPrice(EditText val00, EditText val0, EditText val1,
            EditText val2, float price) {

        val00.setText((int) (price / 10.0f) + "");
        val0.setText((int) (price - (int) (price / 10.0f) * 10) + "");
        val1.setText(((int) (price * 10.0f) - (int) price * 10) + "");
        val2.setText(((int) (price * 100.0f) - (int) (price * 10.0f) * 10)
                + "");

    }

    /**
     * Reads the digit fields, not the stored prices, so every button press is included; the LPG
     * digits go into priceGAS, and the coordinates are copied unchanged from the constructor.
     */
    public FuelStation makeFuelPrices() {

        FuelStation fst = new FuelStation();
        fst.id = stationID;
        fst.price95 = makeSinglePrice(
                ((EditText) findViewById(R.id.val95_00)).getText().toString(),
                ((EditText) findViewById(R.id.val95_0)).getText().toString(),
                ((EditText) findViewById(R.id.val95_1)).getText().toString(),
                ((EditText) findViewById(R.id.val95_2)).getText().toString());
        fst.price98 = makeSinglePrice(
                ((EditText) findViewById(R.id.val98_00)).getText().toString(),
                ((EditText) findViewById(R.id.val98_0)).getText().toString(),
                ((EditText) findViewById(R.id.val98_1)).getText().toString(),
                ((EditText) findViewById(R.id.val98_2)).getText().toString());
        fst.priceON = makeSinglePrice(
                ((EditText) findViewById(R.id.valON_00)).getText().toString(),
                ((EditText) findViewById(R.id.valON_0)).getText().toString(),
                ((EditText) findViewById(R.id.valON_1)).getText().toString(),
                ((EditText) findViewById(R.id.valON_2)).getText().toString());
        fst.priceGAS = makeSinglePrice(
                ((EditText) findViewById(R.id.valLPG_00)).getText().toString(),
                ((EditText) findViewById(R.id.valLPG_0)).getText().toString(),
                ((EditText) findViewById(R.id.valLPG_1)).getText().toString(),
                ((EditText) findViewById(R.id.valLPG_2)).getText().toString());

        fst.lon = lon;
        fst.lat = lat;

        return fst;
    }

    /**
     * Returns true when any rebuilt price differs from its opening value, using exact float
     * comparison, with LPG checked through priceGAS.
     */
    public boolean isPriceChanged() {

        FuelStation fst = makeFuelPrices();

        if (fst.price95 != price95 || fst.price98 != price98
                || fst.priceGAS != priceLPG || fst.priceON != priceON) {
            return true;
        }

        return false;

    }

    private float makeSinglePrice(String val00, String val0, String val1,
            String val2) {

        // The units field may carry a trailing comma as the decimal mark, which makeFieldValue
        // keeps, so it is removed before parsing. For example "1", "2,", "5", "0" gives 10 + 2 +
        // 0.5 + 0.0 = 12.5.
        val0 = val0.replace(",", "");

        return Float.valueOf(val00) * 10.0f + Float.valueOf(val0)
                + Float.valueOf(val1) / 10.0f + Float.valueOf(val2) / 100.0f;
    }

    private void addAllListeners() {

        // Buttons numbered 0 to 3 drive the fields _00, _0, _1 and _2 in turn, so each button
        // index is one ahead of its field suffix.
        addButtonListeners((ImageView) findViewById(R.id.incr95_0),
                (ImageView) findViewById(R.id.decr95_0),
                (EditText) findViewById(R.id.val95_00));
        addButtonListeners((ImageView) findViewById(R.id.incr95_1),
                (ImageView) findViewById(R.id.decr95_1),
                (EditText) findViewById(R.id.val95_0));
        addButtonListeners((ImageView) findViewById(R.id.incr95_2),
                (ImageView) findViewById(R.id.decr95_2),
                (EditText) findViewById(R.id.val95_1));
        addButtonListeners((ImageView) findViewById(R.id.incr95_3),
                (ImageView) findViewById(R.id.decr95_3),
                (EditText) findViewById(R.id.val95_2));

        addButtonListeners((ImageView) findViewById(R.id.incr98_0),
                (ImageView) findViewById(R.id.decr98_0),
                (EditText) findViewById(R.id.val98_00));
        addButtonListeners((ImageView) findViewById(R.id.incr98_1),
                (ImageView) findViewById(R.id.decr98_1),
                (EditText) findViewById(R.id.val98_0));
        addButtonListeners((ImageView) findViewById(R.id.incr98_2),
                (ImageView) findViewById(R.id.decr98_2),
                (EditText) findViewById(R.id.val98_1));
        addButtonListeners((ImageView) findViewById(R.id.incr98_3),
                (ImageView) findViewById(R.id.decr98_3),
                (EditText) findViewById(R.id.val98_2));

        addButtonListeners((ImageView) findViewById(R.id.incrON_0),
                (ImageView) findViewById(R.id.decrON_0),
                (EditText) findViewById(R.id.valON_00));
        addButtonListeners((ImageView) findViewById(R.id.incrON_1),
                (ImageView) findViewById(R.id.decrON_1),
                (EditText) findViewById(R.id.valON_0));
        addButtonListeners((ImageView) findViewById(R.id.incrON_2),
                (ImageView) findViewById(R.id.decrON_2),
                (EditText) findViewById(R.id.valON_1));
        addButtonListeners((ImageView) findViewById(R.id.incrON_3),
                (ImageView) findViewById(R.id.decrON_3),
                (EditText) findViewById(R.id.valON_2));

        addButtonListeners((ImageView) findViewById(R.id.incrLPG_0),
                (ImageView) findViewById(R.id.decrLPG_0),
                (EditText) findViewById(R.id.valLPG_00));
        addButtonListeners((ImageView) findViewById(R.id.incrLPG_1),
                (ImageView) findViewById(R.id.decrLPG_1),
                (EditText) findViewById(R.id.valLPG_0));
        addButtonListeners((ImageView) findViewById(R.id.incrLPG_2),
                (ImageView) findViewById(R.id.decrLPG_2),
                (EditText) findViewById(R.id.valLPG_1));
        addButtonListeners((ImageView) findViewById(R.id.incrLPG_3),
                (ImageView) findViewById(R.id.decrLPG_3),
                (EditText) findViewById(R.id.valLPG_2));

    }

    private void addButtonListeners(final ImageView incButton,
            final ImageView decButton, final EditText valueField) {

        // The fields cannot take focus, so their text changes only through showPrice and these
        // buttons.
        valueField.setFocusable(false);

        incButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // ACTION_DOWN shows the pressed image and reaches the final return true, so
                // ACTION_UP is still delivered here.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    incButton.setImageResource(R.drawable.number_plus_off);
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    SoundEffects.getInstance().playSound(SoundEffects.CLICK_SOUND);
                    incButton.setImageResource(R.drawable.number_plus);
                    // The digit is stepped on release, not on press.
                    valueField.setText(makeFieldValue(valueField.getText()
                            .toString(), true));

                    return false;
                }

                return true;
            }
        });

        decButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    decButton.setImageResource(R.drawable.number_minus_off);
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    SoundEffects.getInstance().playSound(SoundEffects.CLICK_SOUND);
                    decButton.setImageResource(R.drawable.number_minus);
                    valueField.setText(makeFieldValue(valueField.getText()
                            .toString(), false));

                    return false;
                }

                return true;
            }
        });

    }

    /**
     * Steps one digit with wrap-around and no carry, so 9 + 1 gives 0 and 0 - 1 gives 9 without
     * touching the neighbouring digit. A trailing comma is removed for parsing and put back, so
     * "9," incremented gives "0,". A digit above 9 is left unchanged by an increment.
     */
    private String makeFieldValue(String currValue, boolean inc) {

        String outv = currValue;

        outv = outv.replace(",", "");
        int digit = Integer.valueOf(outv);

        if (inc && digit < 9) {
            digit++;
        } else if (inc && digit == 9) {
            digit = 0;
        }

        if (!inc && digit > 0) {
            digit--;
        } else if (!inc && digit == 0) {
            digit = 9;
        }

        outv = digit + "";

        if (currValue.contains(",")) {
            outv += ",";

        }

        return outv;

    }

}
