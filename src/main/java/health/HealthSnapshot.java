/*
 * Keeps the latest heart rate, blood pressure and ECG result code in static fields that any screen
 * reads directly. update copies a report's strings as they are, and record turns the bracelet's
 * integers into strings.
 */
package health;

import com.melrenia.wearheart.modle.HealthReport;

/**
 * The latest measurement, shared by the health screens and BleService. The values are always
 * numeric strings ("0" until the first measurement), because readers parse them with
 * Integer.valueOf.
 */
public class HealthSnapshot {

	public static String heartRate = "0";
	public static String systolic = "0";
	public static String diastolic = "0";
	// 心电报告结果代码
	public static String presentation = "0";

	/** Takes the values of a report: one measured in the app or the latest one from the server. */
	public static void update(HealthReport report) {
		heartRate = report.getHeart();
		systolic = report.getSystolic();
		diastolic = report.getDiastolic();
		presentation = report.getEcgReport();
	}

	/** Takes the values of a measurement that the bracelet made on its own. */
	public static void record(int heart, int systolicValue, int diastolicValue, int ecgReport) {
		// String.valueOf keeps these values parseable by the Integer.valueOf readers.
		heartRate = String.valueOf(heart);
		systolic = String.valueOf(systolicValue);
		diastolic = String.valueOf(diastolicValue);
		presentation = String.valueOf(ecgReport);
	}

}
