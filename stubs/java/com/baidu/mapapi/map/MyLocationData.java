/*
 * Stand-in for Baidu map (com.baidu.mapapi.map), which can't be had here: the own-location shown on
 * the map.
 */
package com.baidu.mapapi.map;

/**
 * 定位数据
 */
public class MyLocationData {

    public final float accuracy;

    public final float direction;

    public final double latitude;

    public final double longitude;

    private MyLocationData(Builder builder) {
        this.accuracy = builder.accuracy;
        this.direction = builder.direction;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
    }

    public static class Builder {

        private float accuracy;

        private float direction;

        private double latitude;

        private double longitude;

        /** 精度半径，米 */
        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        /** 方向，度 */
        public Builder direction(float direction) {
            this.direction = direction;
            return this;
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
