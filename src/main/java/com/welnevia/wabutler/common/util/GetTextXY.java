/*
 * Computes points on a circle for an angle in degrees and keeps the last result in posX and posY,
 * which the getters read. Angles run clockwise on screen because y grows downward: 90 is below the
 * centre. calcTextEndPointXY gives the same point shifted by fixed offsets chosen per sector,
 * scaled by px2px. setWidth must therefore be called first, or every offset is 0.
 */
package com.welnevia.wabutler.common.util;

public class GetTextXY {

    private float posX = 0;
    private float posY = 0;

    public void calcArcEndPointXY(float cirX, float cirY, float radius, float cirAngle) {

        float angle = 0;
        float x = 0;
        float y = 0;

        // Each quadrant uses its reference angle with explicit signs, giving the same point as cx
        // + cos·r, cy + sin·r. For example, 120° gives 60° and x = cx − 0.5r, y = cy + 0.866r.
        if (cirAngle < 90) {

            angle = (float) (cirAngle * Math.PI / 180);

            x = cirX + (float) Math.cos(angle) * radius;
            y = cirY + (float) Math.sin(angle) * radius;

        } else if (cirAngle == 90) {

            x = cirX;
            y = cirY + radius;

        } else if (cirAngle > 90 && cirAngle < 180) {

            angle = (float) ((180 - cirAngle) * Math.PI / 180);

            x = cirX - (float) Math.cos(angle) * radius;
            y = cirY + (float) Math.sin(angle) * radius;

        } else if (cirAngle == 180) {

            x = cirX - radius;
            y = cirY;

        } else if (cirAngle > 180 && cirAngle < 270) {

            angle = (float) ((cirAngle - 180) * Math.PI / 180);

            x = cirX - (float) Math.cos(angle) * radius;
            y = cirY - (float) Math.sin(angle) * radius;

        } else if (cirAngle == 270) {

            x = cirX;
            y = cirY - radius;

        } else {

            // Angles above 270 land here and are measured back from 360.
            angle = (float) ((360 - cirAngle) * Math.PI / 180);

            x = cirX + (float) Math.cos(angle) * radius;
            y = cirY - (float) Math.sin(angle) * radius;

        }

        this.posX = x;
        this.posY = y;

    }

public void calcTextEndPointXY(float cirX, float cirY, float radius, float cirAngle, float layoutHeight) {

    float angle = 0;
    float x = 0;
    float y = 0;

    // Offsets move the label away from the arc point so it sits outside the circle in that sector.
    if (cirAngle <= 45) {

        angle = (float) (cirAngle * Math.PI / 180);

        x = cirX + (float) Math.cos(angle) * radius;
        y = cirY + (float) Math.sin(angle) * radius + px2px(15);

    } else if (cirAngle > 45 && cirAngle < 90) {

        angle = (float) (cirAngle * Math.PI / 180);

        x = cirX + (float) Math.cos(angle) * radius - px2px(10);
        y = cirY + (float) Math.sin(angle) * radius + px2px(25);

    } else if (cirAngle == 90) {

        x = cirX - px2px(45);
        y = cirY + radius + px2px(30);

    } else if (cirAngle > 90 && cirAngle <= 135) {

        angle = (float) ((180 - cirAngle) * Math.PI / 180);

        x = cirX - (float) Math.cos(angle) * radius - px2px(45);
        y = cirY + (float) Math.sin(angle) * radius + px2px(30);

    } else if (cirAngle > 135 && cirAngle < 180) {

        angle = (float) ((180 - cirAngle) * Math.PI / 180);

        x = cirX - (float) Math.cos(angle) * radius - px2px(90);
        y = cirY + (float) Math.sin(angle) * radius + px2px(15);

    } else if (cirAngle == 180) {

        x = cirX - radius - px2px(100);
        y = cirY + px2px(10);

    } else if (cirAngle > 180 && cirAngle <= 225) {

        angle = (float) ((cirAngle - 180) * Math.PI / 180);

        x = cirX - (float) Math.cos(angle) * radius - px2px(95);
        y = cirY - (float) Math.sin(angle) * radius + px2px(15);

    } else if (cirAngle > 225 && cirAngle < 270) {

        angle = (float) ((cirAngle - 180) * Math.PI / 180);

        x = cirX - (float) Math.cos(angle) * radius - px2px(40);
        y = cirY - (float) Math.sin(angle) * radius - px2px(5);

    } else if (cirAngle == 270) {

        x = cirX - px2px(60);
        y = cirY - radius;

    } else if (cirAngle > 270 && cirAngle <= 315) {

        angle = (float) ((360 - cirAngle) * Math.PI / 180);

        x = cirX + (float) Math.cos(angle) * radius - px2px(10);
        y = cirY - (float) Math.sin(angle) * radius;

    } else {

        angle = (float) ((360 - cirAngle) * Math.PI / 180);

        x = cirX + (float) Math.cos(angle) * radius;
        y = cirY - (float) Math.sin(angle) * radius;

    }


    this.posX = x;
    this.posY = y;

}


    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    private int width;

    /**
     * Scales a value designed for a 1080-pixel width to the current width and truncates it. With
     * width 720, 45 becomes 30.
     */
    public int px2px(float pxValue) {
        final float scale = 1080;
        return (int) (pxValue / scale * width);
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
