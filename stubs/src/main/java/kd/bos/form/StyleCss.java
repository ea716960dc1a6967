// Stand-in for the platform class StyleCss.
package kd.bos.form;

public class StyleCss {
}
