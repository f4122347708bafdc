/*
 * Three-valued visibility setting; declaration order gives ordinals 0, 1 and 2.
 */
package unnamed;

public enum VisibilityMode {
    enabled,
    disabled,
    childrenOnly
}
