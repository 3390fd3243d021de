// Stand-in for the device's RenderScript blur runtime, which is not rebuilt here: a Robolectric
// shadow of android.renderscript.ScriptIntrinsicBlur that blurs on the host, in Java, the bitmap
// behind the input allocation into the bitmap behind the output allocation.
package com.elrodor.photoblurbooth.stubs;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RSIllegalArgumentException;
import android.renderscript.ScriptIntrinsicBlur;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;

@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {

	private float radius;
	private Allocation input;

	@Implementation
	protected void setRadius(float radius) {
		if (radius <= 0 || radius > 25) {
			throw new RSIllegalArgumentException("Radius out of range (0 < r <= 25).");
		}
		this.radius = radius;
	}

	@Implementation
	protected void setInput(Allocation ain) {
		input = ain;
	}

	/** A Gaussian blur of the input, one pass across and one down, edges clamped. */
	@Implementation
	protected void forEach(Allocation aout) {
		Bitmap in = ReflectionHelpers.getField(input, "mBitmap");
		Bitmap out = ReflectionHelpers.getField(aout, "mBitmap");
		int width = in.getWidth();
		int height = in.getHeight();
		int rowBytes = in.getRowBytes();
		ByteBuffer buffer = ByteBuffer.allocate(height * rowBytes);
		in.copyPixelsToBuffer(buffer);
		byte[] pixels = buffer.array();

		int reach = (int) Math.ceil(radius);
		double sigma = radius / 2.0;
		float[] weights = new float[2 * reach + 1];
		float sum = 0;
		for (int i = -reach; i <= reach; i++) {
			weights[i + reach] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
			sum += weights[i + reach];
		}
		for (int i = 0; i < weights.length; i++) {
			weights[i] /= sum;
		}

		byte[] across = new byte[pixels.length];
		pass(pixels, across, width, height, 4, rowBytes, weights);
		pass(across, pixels, height, width, rowBytes, 4, weights);
		out.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
	}

	/** Blurs every byte channel along lines of count pixels, step bytes apart, lines stride apart. */
	private static void pass(byte[] from, byte[] to, int count, int lines, int step, int stride, float[] weights) {
		int reach = weights.length / 2;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < count; i++) {
				for (int channel = 0; channel < 4; channel++) {
					float value = 0;
					for (int k = -reach; k <= reach; k++) {
						int j = Math.min(count - 1, Math.max(0, i + k));
						value += weights[k + reach] * (from[line * stride + j * step + channel] & 0xff);
					}
					to[line * stride + i * step + channel] = (byte) Math.round(value);
				}
			}
		}
	}
}
