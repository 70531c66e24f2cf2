package com.zentetor.thermalsdk.image;

/**
 * Enable, disable and configure thresholds used by the AutoGainControl
 */
public class AutoGainControl {

  /**
   * Changing the value to true or false turns the AutoGainControl(agc) on and off respectively
   */
  public void setEnabled(boolean enabled) {
  }

  /**
   * @return The current setting of Enabled
   */
  public boolean isEnabled() {
    return false;
  }

  /**
   * Changes the way the AutoGainControl selects the image area that it controls the temperature
   * range for the PlateauHistogramEq algorithm based on
   */
  public void setRectangle(Rectangle rectangle) {
  }

  /**
   * @return The rectangle that the AutoGainControl uses to control the temperature range for the
   * PlateauHistogramEq algorithm based on
   */
  public Rectangle getRectangle() {
    return null;
  }

  /**
   * Set the threshold to the given percentage on the lower end of the temperature range
   * the automated gain control is based on
   */
  public void setLowerThreshold(float percentage) {
  }

  /**
   * @return the percentage at the lower end of the temperature range the automated gain control
   * is based on
   */
  public float getLowerThreshold() {
    return 0;
  }

  /**
   * Set the threshold to the given percentage on the upper end of the temperature range
   * the automated gain control is based on
   */
  public void setUpperThreshold(float percentage) {
  }

  /**
   * @return the percentage at the upper end of the temperature range the automated gain control
   * is based on
   */
  public float getUpperThreshold() {
    return 0;
  }
}
