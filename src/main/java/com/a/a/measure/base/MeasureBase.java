/*
 * Empty abstract class that declares no fields or methods, so subclasses inherit nothing beyond
 * Object.
 */
package com.a.a.measure.base;

public abstract class MeasureBase
{
}
