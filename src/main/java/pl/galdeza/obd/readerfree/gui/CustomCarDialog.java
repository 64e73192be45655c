/*
 * Edits a car's make, model, fuel type, displacement, power and torque in a form prefilled from
 * the constructor's values. onCreate binds the fields, fills them, and then links the two fuel
 * radios so that checking one unchecks the other. The caller wires saveButton, calls validateForm,
 * and only after it returns true calls makeCarInfo, which parses the text into a CarInfo.
 */
package pl.galdeza.obd.readerfree.gui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import pl.galdeza.obd.readerfree.R;
import pl.galdeza.obd.readerfree.util.CarInfo;

public class CustomCarDialog extends Dialog {

    /**
     * Used only to read the error strings in validateForm.
     */
    private Context mContext;

    private String carMark, carModel;
    /**
     * A zero in any of these means unknown and leaves its field empty in fillData.
     */
    private int fuelType, engineDispl, horsepower, torque;

    private EditText carMarkEdit, carModelEdit, engineDisplEdit, horsepowerEdit,
            torqueEdit;
    private RadioButton gasolineRadio, dieselRadio;

    public Button saveButton;

    public CustomCarDialog(Context context, String carMark, String carModel,
            int fuelType, int engineDispl, int horsepower, int torque) {
        super(context);
        mContext = context;

        this.carMark = carMark;
        this.carModel = carModel;
        this.fuelType = fuelType;
        this.engineDispl = engineDispl;
        this.horsepower = horsepower;
        this.torque = torque;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_car_dialog);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        carMarkEdit = (EditText) findViewById(R.id.customNick);
        carModelEdit = (EditText) findViewById(R.id.customCarModel);
        engineDisplEdit = (EditText) findViewById(R.id.engineDispl);
        horsepowerEdit = (EditText) findViewById(R.id.engineHorsepower);
        torqueEdit = (EditText) findViewById(R.id.engineTorque);
        gasolineRadio = (RadioButton) findViewById(R.id.gasolineRadio);
        dieselRadio = (RadioButton) findViewById(R.id.dieselRadio);

        saveButton = (Button) findViewById(R.id.nickDialogSaveButton);

        fillData();

        // The radios are linked after fillData, so the initial check made in fillData does not go
        // through these listeners.
        addRadioListeners();

    }

    private void addRadioListeners() {

        gasolineRadio
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // Unchecking the other radio fires its listener with false, which calls
                        // setChecked(true) on this already checked radio; CompoundButton notifies
                        // only on a real change, so the chain stops there.
                        dieselRadio.setChecked(!isChecked);
                    }
                });

        dieselRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                gasolineRadio.setChecked(!isChecked);
            }
        });

    }

    /**
     * test validation and values for correctness
     */
    public boolean validateForm() {

        // Every check runs even after one fails, so all empty fields show their errors at once;
        // only emptiness is tested, not whether the text is a number.
        boolean outchk = true;

        // / car mark
        if (carMarkEdit.getText().length() == 0) {
            carMarkEdit.setError(mContext.getResources().getString(
                    R.string.custom_car_error_mark));
            outchk = false;
        }

        // / car model
        if (carModelEdit.getText().length() == 0) {
            carModelEdit.setError(mContext.getResources().getString(
                    R.string.custom_car_error_model));
            outchk = false;
        }

        // / engine displacement
        if (engineDisplEdit.getText().length() == 0) {
            engineDisplEdit.setError(mContext.getResources().getString(
                    R.string.custom_car_error_displ));
            outchk = false;
        }

        // / engine horsepower
        if (horsepowerEdit.getText().length() == 0) {
            horsepowerEdit.setError(mContext.getResources().getString(
                    R.string.custom_car_error_horsepower));
            outchk = false;
        }

        // / engine max torque
        if (torqueEdit.getText().length() == 0) {
            torqueEdit.setError(mContext.getResources().getString(
                    R.string.custom_car_error_torque));
            outchk = false;
        }

        // / check if anu radio button is selected !
        if (gasolineRadio.isChecked() || dieselRadio.isChecked()) {
            // do nothing
        } else {
            // When neither fuel is chosen, the error is shown on the gasoline radio alone.
            gasolineRadio.setError(mContext.getResources().getString(
                    R.string.custom_car_error_type));
            outchk = false;
        }

        return outchk;
    }

    /**
     * Expects validateForm to have passed: an empty or non-numeric displacement, horsepower or
     * torque makes Float.valueOf or Integer.valueOf throw NumberFormatException. If neither radio
     * is checked, fuelType keeps the default CarInfo gives it.
     */
    public CarInfo makeCarInfo() {

        CarInfo carInfo = new CarInfo();

        carInfo.mark = carMarkEdit.getText().toString().toLowerCase();
        carInfo.model = carModelEdit.getText().toString().toLowerCase();

        if (gasolineRadio.isChecked()) {
            carInfo.fuelType = CarInfo.FUEL_TYPE_GASOLINE;
        } else if (dieselRadio.isChecked()) {
            carInfo.fuelType = CarInfo.FUEL_TYPE_DIESEL;
        }

        float displ = Float.valueOf(engineDisplEdit.getText().toString());

        // Values under 50 are taken as litres and converted to cc, so 1.6 becomes 1600, while 1598
        // is kept as it is.
        if (displ < 50) {
            displ *= 1000;
        }

        carInfo.engineDispl = displ;
        // engineType is the string form of the float, for example "1600.0".
        carInfo.engineType = carInfo.engineDispl + "";
        carInfo.horsepower = Integer
                .valueOf(horsepowerEdit.getText().toString());
        carInfo.maxTorque = Integer.valueOf(torqueEdit.getText().toString());

        return carInfo;
    }

    /**
     * Null strings and zero numbers leave their fields empty; a fuel type other than the two known
     * constants leaves both radios unchecked.
     */
    private void fillData() {

        if (carMark != null) {
            carMarkEdit.setText(carMark);
        }

        if (carModel != null) {
            carModelEdit.setText(carModel);
        }

        if (engineDispl != 0) {
            engineDisplEdit.setText(engineDispl + "");
        }

        if (horsepower != 0) {
            horsepowerEdit.setText(horsepower + "");
        }

        if (torque != 0) {
            torqueEdit.setText(torque + "");
        }

        if (fuelType == CarInfo.FUEL_TYPE_GASOLINE) {
            gasolineRadio.setChecked(true);
        } else if (fuelType == CarInfo.FUEL_TYPE_DIESEL) {
            dieselRadio.setChecked(true);
        }
    }

}
