package com.lanlevia.forms.core;

import com.lanlevia.forms.core.scoring.IScoreable;

/**
 * A number between the specified {@link #min} and {@link #max} values. <br><br>
 * The {@link #decimalPlaces} property can be set to specify the number of places after the decimal place.
 */
public class NumericElement extends InputElement implements IScoreable, IBarcodeElement {

    /**
     * The minimum value allowed.
     */
    private double min;

    /**
     * The maximum value allowed.
     */
    private double max;

    /**
     * Defaults to 0, so NumericAnswer rounds values to whole numbers until this is set.
     */
    private int decimalPlaces;

    /**
     * If true this field is expecting to capture a barcode value.
     **/
    private boolean barcode;

    /**
     * A default value to pre-populate this input with or null to have the initial value null.
     **/
    private Double defaultValue;

    public NumericElement() {
        treatAs = TreatAs.Numeric;
        // -Double.MAX_VALUE is the most negative finite double, so by default no bound applies.
        setMin(-Double.MAX_VALUE);
        setMax(Double.MAX_VALUE);
    }

    @Override
    public IAnswer createAnswer(ElementResponse response) {
        return new NumericAnswer(this);
    }

    @Override
    public ElementResponse createResponse() {
        ElementResponse e = super.createResponse();

        if (getDefaultValue() == null)
            return e;

        // Set through the answer so the default is rounded like typed input. resetDirty follows so
        // the prefill isn't left flagged as an edit.
        e.getAnswer().setValue(getDefaultValue());
        e.getAnswer().resetDirty();

        return e;
    }

    /**
     * Returns the specified number of decimal places.
     *
     * @return The number of decimal places.
     */
    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    public Double getDefaultValue() {
        return this.defaultValue;
    }

    /**
     * Returns the maximum value allowed.
     *
     * @return The maximum value allowed.
     */
    public double getMax() {
        return max;
    }

    /**
     * Returns the minimum value allowed.
     *
     * @return The minimum value allowed.
     */
    public double getMin() {
        return min;
    }

    @Override
    public String getReference() {
        return getIdentity().getReference();
    }

    @Override
    public boolean hasBarcode() {
        return barcode;
    }

    public void setBarcode(boolean barcode) {
        this.barcode = barcode;
    }

    /**
     * Sets the number of decimal places.
     *
     * @param value The number of decimal places.
     */
    public void setDecimalPlaces(int value) {
        decimalPlaces = value;
    }

    public void setDefaultValue(Double defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Sets the maximum value allowed.
     *
     * @param value The maximum value allowed.
     */
    public void setMax(double value) {
        max = value;
    }

    /**
     * Sets the minimum value allowed.
     *
     * @param value The minimum value allowed.
     */
    public void setMin(double value) {
        min = value;
    }

}
