/*
 * Plain holder for one entry in an order-state view. It keeps the state's name, an intro text, the
 * text for its button, and whether the entry is checked, which defaults to false.
 */
package com.dratefen.server.entity;

public class OrderStateViewItem {

    private String stateName;

    private String intro;

    private String buttonText;

    private boolean isChecked;

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
