/*
 * Declares an empty public class with no fields or methods.
 */
package tsou.frame.Config;

public class Config {
}
