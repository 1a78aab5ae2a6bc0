package com.elnorex.phonelocation.net;

public class RegisterResponseBean extends ResponseBaseBean {
}
