/*
 * Plain holder for one city's weather fields, each starting as an empty string and stored by its
 * setter as given without checks. Only toString combines them, and it leaves out pm, strRes, date,
 * Ultraviolet and wind.
 */
package com.ellaza.android.bean;

import android.text.TextUtils;

public class WeatherInfo {
    private String city = "";//城市
    private String weather = "";//天气现象
    private String pm = "";//污染指数
    private String temperature = "";//气温
    private String nowDayTemperature = "";//当前气温
    private String strRes = "";
    private String pm25 = "";
    private String date = "";
    private String carWash = "";
    private String Ultraviolet = "";//紫外线强度
    private String wind = "";//风向
    private String trafficControl ="";//尾号限行


    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }


    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getPm() {
        return pm;
    }

    public void setPm(String pm) {
        this.pm = pm;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getNowDayTemperature() {
        return nowDayTemperature;
    }

    public void setNowDayTemperature(String nowDayTemperature) {
        this.nowDayTemperature = nowDayTemperature;
    }

    public String getStrRes() {
        return strRes;
    }

    public void setStrRes(String strRes) {
        this.strRes = strRes;
    }

    public String getPm25() {
        return pm25;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCarWash() {
        return carWash;
    }

    public void setCarWash(String carWash) {
        this.carWash = carWash;
    }

    public String getUltraviolet() {
        return Ultraviolet;
    }

    public void setUltraviolet(String ultraviolet) {
        Ultraviolet = ultraviolet;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public String getTrafficControl() {
        return trafficControl;
    }

    public void setTrafficControl(String trafficControl) {
        this.trafficControl = trafficControl;
    }

    @Override
    public String toString() {
        // pm25 must be non-null since its length is read; e.g. city "A", weather "sunny",
        // nowDayTemperature "20", temperature "15~25", pm25 "35", carWash "ok" and trafficControl
        // "4" give "A sunny 20℃ (15~25) PM2.5 35 ok 限行4", while an empty pm25 leaves two spaces
        // before carWash and an empty trafficControl adds nothing.
        return city + " " + weather + " " + nowDayTemperature + "℃ (" + temperature + ")" +
                (pm25.length() != 0 ? (" PM2.5 " + pm25) : " ") + " " + carWash +""+(
                        TextUtils.isEmpty(trafficControl)? "":" 限行"+trafficControl);
    }
}
