package com.torrilor.bean;

public class IntegralDetailsBean {
}
