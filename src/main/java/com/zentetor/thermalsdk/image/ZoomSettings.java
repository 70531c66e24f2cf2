package com.zentetor.thermalsdk.image;

/**
 * This class represents the zoom settings of the current image.
 */
public class ZoomSettings
{
    /**
     * Returns the factor used of this zoom.
     *
     * @return factor part of the ZoomFactor
     */
    public double getFactor()
    {
        // The setters store nothing, so each getter returns 1 whatever value was set earlier.
        return 1;
    }

    /**
     * Set the factor of the zoom
     *
     * @param factor
     */
    public void setFactor(double factor)
    {
    }

    /**
     * Returns the pan X used of this zoom.
     *
     * @return panX part of the ZoomFactor
     */
    public double getPanX()
    {
        return 1;
    }

    /**
     * Set the pan X of the zoom
     *
     * @param panX
     */
    public void setPanX(double panX)
    {
    }

    /**
     * Returns the pan Y used of this zoom.
     *
     * @return panY part of the ZoomFactor
     */
    public double getPanY()
    {
        return 1;
    }

    /**
     * Set the pan Y of the zoom
     *
     * @param panY
     */
    public void setPanY(double panY)
    {
    }


}
