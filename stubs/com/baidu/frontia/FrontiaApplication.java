/*
 * Stand-in for Baidu Frontia's FrontiaApplication (vendor SDK jar). The SDK set itself up here;
 * with no Baidu services on this host it is a plain Application.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
