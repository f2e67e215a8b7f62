/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package uk.co.senab.photoview;

public final class Manifest {

	public static final class permission {
		public final static String PERMISSION_ACTIVITY =
			"com.sohu.focus.PERMISSION_ACTIVITY";
	}

}
