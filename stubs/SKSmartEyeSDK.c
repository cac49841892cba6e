/* Stand-in for the native library that SKSmartEyeSDK's static block loads.
 * It holds no function: nothing calls judgeImage. It only lets the class load. */
