/*
 * Tests whether two numbers, a double against another double, int or long in either order, differ
 * by less than one millionth; any int or long is widened to double before the subtraction.
 */
package fr.pcsoft.wdjava.core.dateutil;

public class DoubleComparator {

    /**
     * The bound is strict, so 1.0 and 1.000001 differ by exactly EPSILON and are not close.
     */
    private static double EPSILON = 1e-06;

    public static boolean isClose(double a, double b) {
        return (Math.abs(a - b) < EPSILON);
    }

    public static boolean isClose(double a, long b) {
        return (Math.abs(a - b) < EPSILON);
    }

    public static boolean isClose(double a, int b) {
        return (Math.abs(a - b) < EPSILON);
    }

    public static boolean isClose(int a, double b) {
        return (Math.abs(a - b) < EPSILON);
    }

    public static boolean isClose(long a, double b) {
        return (Math.abs(a - b) < EPSILON);
    }

}
