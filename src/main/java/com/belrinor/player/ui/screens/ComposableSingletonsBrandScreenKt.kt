/*
 * Supplies fixed Persian text as small stateless composables with no parameters: two button labels
 * written as RowScope extensions and about-screen text written as ColumnScope extensions.
 */
package com.belrinor.player.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The RowScope receiver means this can only be called inside a Row-scoped lambda, such as a
 * Material3 button's content slot.
 */
@Composable
internal fun RowScope.portfolioButtonContent() {
	Text(
	    text = "مشاهده نمونه‌کارها",
	)
}

@Composable
internal fun RowScope.websiteButtonContent() {
	Text(
	    text = "مشاهده وب‌سایت",
	)
}

/**
 * The ColumnScope receiver restricts calls to column content, where the Paragraph output stacks
 * vertically.
 */
@Composable
internal fun ColumnScope.appAboutParagraph() {
	Paragraph(
	    text = "این اپلیکیشن با هدف ارائه یک تجربه حرفه‌ای و ساده برای پخش موسیقی طراحی شده است؛ با پشتیبانی از موسیقی‌های ذخیره‌شده روی دستگاه، کنترل پخش در پس‌زمینه و استفاده از خروجی‌های صوتی مختلف از جمله اسپیکرها و هدفون‌های بلوتوث.",
	)
}

@Composable
internal fun ColumnScope.brandAboutParagraphs() {
	// The four Paragraph calls are emitted in this order, so reordering them changes their
	// on-screen sequence.
	Paragraph(
	    text = "نوآوا (NOVAVA) یک مجموعه تخصصی در حوزه تجهیزات صوتی و موسیقی الکترونیک است که با تکیه بر دانش مهندسی الکترونیک و تجربه عملی، محصولات خود را از مرحله طراحی تا تولید نهایی توسعه می‌دهد.",
	)
	Paragraph(
	    text = "این مجموعه در زمینه طراحی و تولید درایورهای نئودیمیوم و فریت، اسپیکرهای خانگی و خودرو، آمپلیفایرهای حرفه‌ای، تجهیزات MIDI و کنترلرهای Breath Controller فعالیت می‌کند.",
	)
	Paragraph(
	    text = "نوآوا با تمرکز بر شفافیت صدا، راندمان بالا، دوام و طراحی مهندسی‌شده، تلاش می‌کند محصولاتی حرفه‌ای و قابل اعتماد برای علاقه‌مندان و فعالان حوزه صدا و موسیقی ارائه دهد.",
	)
	Paragraph(
	    text = "تمامی محصولات با گارانتی ۲۴ ماهه و پشتیبانی مستقیم تولیدکننده ارائه می‌شوند.",
	)
}
