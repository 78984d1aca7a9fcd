package com.torrilor.bean;

public class ShoppingList {
}
