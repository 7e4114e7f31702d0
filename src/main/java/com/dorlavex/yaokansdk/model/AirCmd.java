package com.dorlavex.yaokansdk.model;

/**
 * What an air conditioner remote can do: its mode names in order ("auto", "cold", "hot", "wind",
 * "dry") and, per mode, its speeds, temperatures and swing settings.
 */
public class AirCmd {
    private String[] mode;
    private Attributes attributes;

    public String[] getMode() {
        return mode == null ? new String[0] : mode;
    }

    public Attributes getAttributes() {
        return attributes == null ? new Attributes() : attributes;
    }

    /**
     * Per-mode settings; verticalIndependent/horizontalIndependent are 1 when that swing has its
     * own on/off key instead of being part of every mode command.
     */
    public static class Attributes {
        private int verticalIndependent;
        private int horizontalIndependent;
        private Mode auto;
        private Mode cold;
        private Mode hot;
        private Mode wind;
        private Mode dry;

        public int getVerticalIndependent() {
            return verticalIndependent;
        }

        public int getHorizontalIndependent() {
            return horizontalIndependent;
        }

        public Mode getAuto() {
            return auto;
        }

        public Mode getCold() {
            return cold;
        }

        public Mode getHot() {
            return hot;
        }

        public Mode getWind() {
            return wind;
        }

        public Mode getDry() {
            return dry;
        }
    }
}
