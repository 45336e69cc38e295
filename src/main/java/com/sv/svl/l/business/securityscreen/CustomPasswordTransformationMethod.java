/*
 * Masks text in a password field: getTransformation wraps the entered text so every character
 * reads as a bullet, while length and subSequence come from the original text.
 */
package com.sv.svl.l.business.securityscreen;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class CustomPasswordTransformationMethod extends PasswordTransformationMethod {
	@Override
	public CharSequence getTransformation(CharSequence source, View view) {
		return new PasswordCharSequence(source);
	}

	private class PasswordCharSequence implements CharSequence {

		private CharSequence source;

		private PasswordCharSequence(CharSequence source) {
			this.source = source;
		}

		public int length() {
			return this.source.length();
		}

		public CharSequence subSequence(int start, int end) {
			return this.source.subSequence(start, end);
		}

		public char charAt(int index) {
			// The index is ignored, so each position shows the same bullet no matter what was
			// typed.
			return '\u2022';
		}

	}
}
