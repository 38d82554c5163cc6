// Stand-in for XCL-Charts IFormatterTextCallBack: formats an axis label text.
package org.xclcharts.common;

public interface IFormatterTextCallBack {

    String textFormatter(String value);
}
