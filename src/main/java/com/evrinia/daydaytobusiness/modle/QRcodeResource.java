/*
 * Describes a QR code resource stored in a database table through @Table: a thumb string plus a
 * Content tree that holds a background, drawing settings, text items and QR styling. Every nested
 * type is a static holder of private fields with plain accessors, so values such as colors, sizes
 * and frames stay raw strings and nothing here parses or validates them.
 */
package com.evrinia.daydaytobusiness.modle;

import com.ixsatix.shadowinterface.model.Resource;
import com.lidroid.xutils.db.annotation.Table;

import java.util.List;

@Table(name = "QRcodeResource")
public class QRcodeResource extends Resource {

	private String thumb;
	/**
	 * Starts as null, and getContent returns it as it is, so callers must handle null.
	 */
	private Content content;

	public Content getContent() {
		return content;
	}

	public String getThumb() {
		return thumb;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public static class Content {

		/**
		 * Every Content field except parseType starts as null, so a getter can return null for any
		 * piece that was never set.
		 */
		private Background background;
		private String drawColor;
		private String drawSize;
		private String effect;
		/**
		 * Stored by reference, so setTexts keeps the caller's list, and later changes to that list
		 * show through getTexts.
		 */
		private List<Text> texts;
		private QrInfo qrInfo;
		/**
		 * Public and preset to qrcode, unlike the private fields, so it keeps that value unless it
		 * is assigned directly.
		 */
		public String parseType = "qrcode";

		public Background getBackground() {
			return background;
		}

		public String getDrawColor() {
			return drawColor;
		}

		public String getDrawSize() {
			return drawSize;
		}

		public String getEffect() {
			return effect;
		}

		public QrInfo getQrInfo() {
			return qrInfo;
		}

		public List<Text> getTexts() {
			return texts;
		}

		public void setBackground(Background background) {
			this.background = background;
		}

		public void setDrawColor(String drawColor) {
			this.drawColor = drawColor;
		}

		public void setDrawSize(String drawSize) {
			this.drawSize = drawSize;
		}

		public void setEffect(String effect) {
			this.effect = effect;
		}

		public void setQrInfo(QrInfo qrInfo) {
			this.qrInfo = qrInfo;
		}

		public void setTexts(List<Text> texts) {
			this.texts = texts;
		}

		/**
		 * Holds the front, back and border styling of the code itself, separate from Background,
		 * which has its own frame field.
		 */
		public static class QrInfo {
			private String backColor;
			private String borderColor;
			private String frame;
			private String frontColor;
			private String frontImage;

			public String getBackColor() {
				return backColor;
			}

			public String getBorderColor() {
				return borderColor;
			}

			public String getFrame() {
				return frame;
			}

			public String getFrontColor() {
				return frontColor;
			}

			public String getFrontImage() {
				return frontImage;
			}

			public void setFrontImage(String frontImage) {
				this.frontImage = frontImage;
			}

			public void setBackColor(String backColor) {
				this.backColor = backColor;
			}

			public void setBorderColor(String borderColor) {
				this.borderColor = borderColor;
			}

			public void setFrame(String frame) {
				this.frame = frame;
			}

			public void setFrontColor(String frontColor) {
				this.frontColor = frontColor;
			}
		}

		/**
		 * Background and QrInfo each carry their own frame string, so the two are set
		 * independently.
		 */
		public static class Background {
			private String color;
			private String frame;
			private String image;

			public String getColor() {
				return color;
			}

			public String getFrame() {
				return frame;
			}

			public String getImage() {
				return image;
			}

			public void setColor(String color) {
				this.color = color;
			}

			public void setFrame(String frame) {
				this.frame = frame;
			}

			public void setImage(String image) {
				this.image = image;
			}
		}

		/**
		 * There is one Text per entry in texts, each with its own frame, font and colors. fontSize
		 * is kept as a string, like drawSize.
		 */
		public static class Text {
			private String backColor;
			private String fontName;
			private String fontSize;
			private String frame;
			private String text;
			private String textColor;

			public String getBackColor() {
				return backColor;
			}

			public String getFontName() {
				return fontName;
			}

			public String getFontSize() {
				return fontSize;
			}

			public String getFrame() {
				return frame;
			}

			public String getText() {
				return text;
			}

			public String getTextColor() {
				return textColor;
			}

			public void setBackColor(String backColor) {
				this.backColor = backColor;
			}

			public void setFontName(String fontName) {
				this.fontName = fontName;
			}

			public void setFontSize(String fontSize) {
				this.fontSize = fontSize;
			}

			public void setFrame(String frame) {
				this.frame = frame;
			}

			public void setText(String text) {
				this.text = text;
			}

			public void setTextColor(String textColor) {
				this.textColor = textColor;
			}

		}
	}

}
