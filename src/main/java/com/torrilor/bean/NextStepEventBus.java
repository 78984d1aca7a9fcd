/*
 * Event object carrying only an int type; its NEXT_STEP constant equals CommonEventBus.NEXT_STEP.
 */
package com.torrilor.bean;

public class NextStepEventBus {
    public static final int NEXT_STEP = 18;
    public int type;

    public NextStepEventBus(int type) {
        this.type = type;
    }

}
