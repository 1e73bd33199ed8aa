/*
 * Static helpers for random numbers, scanning and printing double arrays, and placing a window at
 * the centre of the screen or of another component.
 */
package fi.kf.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Static helpers shared by the nets and the program windows.
 */
public class Utils {

    /** Returns a random int in 0..n-1. */
    public static int randomInt(int n) {
        // Math.random() is in [0,1), so truncating its product with n gives 0..n-1 for positive n;
        // for example, 0.99 * 4 = 3.96 gives 3.
        return (int)(Math.random() * n);
    }

    /** Fills the matrix with random values in [0, amount). */
    public static void setRandomValues(double[][] values, double amount) {
        // Each row uses its own length, so ragged matrices are filled too.
        for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < values[i].length; j++) {
                values[i][j] = Math.random() * amount;
            }
        }
    }

    public static double[] cloneArray(double[] values) {
        return values.clone();
    }

    public static double getSmallestValue(double[] values) {
        // An empty array returns positive infinity, and a NaN element makes the result NaN because
        // Math.min passes NaN on.
        double smallest = Double.POSITIVE_INFINITY;
        for (int i = 0; i < values.length; i++) {
            smallest = Math.min(smallest, values[i]);
        }
        return smallest;
    }

    public static double getBiggestValue(double[] values) {
        // An empty array returns negative infinity.
        double biggest = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < values.length; i++) {
            biggest = Math.max(biggest, values[i]);
        }
        return biggest;
    }

    /** One row a line, values separated by spaces. */
    public static String doubleArrayToString(double[][] values) {
        String result = "";
        for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < values[i].length; j++) {
                // Each value is followed by a space, so {{1,2}} gives "1.0 2.0 \n", with a space
                // before each newline.
                result += values[i][j] + " ";
            }
            result += "\n";
        }
        return result;
    }

    public static void centerOnScreen(Window window) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = window.getSize();
        // For example, a 1920-wide screen and a 400-wide window give x = 760; a window larger than
        // the screen gets a negative coordinate.
        window.setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
    }

    public static void centerOnComponent(Window window, Component component) {
        // getLocation is in the parent's coordinates, so the result is in screen terms only when
        // the component is itself a top-level window.
        Point origin = component.getLocation();
        Dimension outer = component.getSize();
        Dimension size = window.getSize();
        window.setLocation(origin.x + (outer.width - size.width) / 2,
                           origin.y + (outer.height - size.height) / 2);
    }
}
