package com.garnenex.camerasetting;

/**
 * Contains no fields or methods; it matters only as a type.
 */
public class DataBindingTriggerClass {
}
