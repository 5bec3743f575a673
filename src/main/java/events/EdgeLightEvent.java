/*
 * Immutable value object holding nine edge-light settings. They are set once through the
 * constructor and read back through getters; the class has no setters and no other logic.
 */
package events;

/**
 * Edge-light settings changed while JalneTorServiceTrexx runs (posted sticky). A zero field means
 * "unchanged": the service keeps its saved value for it. edgeIcon is the star image (a drawable id).
 */
public class EdgeLightEvent {
    /**
     * Going by the class comment, 0 in any of these fields keeps the service's saved value, so 0
     * cannot be sent as a real setting.
     */
    private final int edgeCornerOpacity;
    private final int edgeCornerColor1;
    private final int edgeCornerColor2;
    private final float edgeCornerRadius;
    private final int edgeCornerWidth;
    private final int edgeIcon;
    private final long edgeCornerTime;
    private final int animationStyle;
    private final long edgeCornerSpeed;

    /**
     * Arguments must follow the field order exactly. Neighbouring parameters share types (three
     * ints, then a float, two ints, a long, an int and a long), so swapping two of them, such as
     * color1 and color2, still compiles.
     */
    public EdgeLightEvent(int edgeCornerOpacity, int edgeCornerColor1, int edgeCornerColor2,
                          float edgeCornerRadius, int edgeCornerWidth, int edgeIcon,
                          long edgeCornerTime, int animationStyle, long edgeCornerSpeed) {
        this.edgeCornerOpacity = edgeCornerOpacity;
        this.edgeCornerColor1 = edgeCornerColor1;
        this.edgeCornerColor2 = edgeCornerColor2;
        this.edgeCornerRadius = edgeCornerRadius;
        this.edgeCornerWidth = edgeCornerWidth;
        this.edgeIcon = edgeIcon;
        this.edgeCornerTime = edgeCornerTime;
        this.animationStyle = animationStyle;
        this.edgeCornerSpeed = edgeCornerSpeed;
    }

    public int getEdgeCornerOpacity() {
        return edgeCornerOpacity;
    }

    public int getEdgeCornerColor1() {
        return edgeCornerColor1;
    }

    public int getEdgeCornerColor2() {
        return edgeCornerColor2;
    }

    public float getEdgeCornerRadius() {
        return edgeCornerRadius;
    }

    public int getEdgeCornerWidth() {
        return edgeCornerWidth;
    }

    public int getEdgeIcon() {
        return edgeIcon;
    }

    public long getEdgeCornerTime() {
        return edgeCornerTime;
    }

    public int getAnimationStyle() {
        return animationStyle;
    }

    public long getEdgeCornerSpeed() {
        return edgeCornerSpeed;
    }
}
