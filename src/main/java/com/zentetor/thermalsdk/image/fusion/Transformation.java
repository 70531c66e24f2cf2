package com.zentetor.thermalsdk.image.fusion;

/**
 * Represents transformation of an image: {@link #panX panning}, {@link #rotation rotation} and
 * {@link #scale scaling}.
 */
public final class Transformation {

    /** pan of the picture on x axis */
    public int panX;
    /** pan of the picture on y axis */
    public int panY;
    /** scale of the picture */
    public float scale;
    /** rotation of the picture */
    public float rotation;

    /**
     * All four fields are public and mutable, so an instance can be adjusted after construction
     * before it is passed to setTransformation.
     */
    public Transformation(int panX, int panY, float scale, float rotation) {
        this.panX = panX;
        this.panY = panY;
        this.scale = scale;
        this.rotation = rotation;
    }

    @Override
    public String toString()
    {
        // Produces text such as Transformation{panX=0, panY=0, scale=1.0, rotation=0.0}.
        final StringBuilder sb = new StringBuilder("Transformation{");
        sb.append("panX=").append(panX);
        sb.append(", panY=").append(panY);
        sb.append(", scale=").append(scale);
        sb.append(", rotation=").append(rotation);
        sb.append('}');
        return sb.toString();
    }
}
