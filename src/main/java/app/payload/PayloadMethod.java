package app.payload;

import androidx.annotation.AnyThread;

import serial.SerializedValue;

@AnyThread
public enum PayloadMethod {
    @SerializedValue("post")
    Post,
    @SerializedValue("get")
    Get
}
