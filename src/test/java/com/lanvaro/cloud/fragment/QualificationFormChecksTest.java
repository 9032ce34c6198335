/*
 * Drives the add-qualification forms through their checks. Each test opens one form by title and
 * type code, then fills fields step by step and submits after each step to see which message comes
 * back. refuses sets id/text pairs, expects an exact toast and checks that no alert dialog was
 * recorded. accepts expects the dialog and then clears the shadow record. Fields keep the text set
 * in earlier steps, so each call changes only the field that failed before. That pins down the
 * order in which each form checks its fields.
 */
package com.lanvaro.cloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lanvaro.cloud.R;
import com.lanvaro.cloud.activity.AddQualificiationActivity;
import com.lanvaro.cloud.activity.QualificationTestBase;
import com.lanvaro.cloud.bean.Qualification;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Each form refuses bad input with its message, in the order it checks, and lets good input reach the confirm dialog. */
public class QualificationFormChecksTest extends QualificationTestBase {

	/**
	 * Formatted once, when the class loads, in the same yyyy-MM-dd shape as the typed dates. The
	 * tax form refuses this value, which shows its issue date must fall strictly before today.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/** Sets the fields (id, text pairs), taps submit and expects the toast. */
	private static void refuses(Activity form, int submit, String toast, Object... fields) {
		// fields alternates a view id (Integer) and its text (String), so the loop steps by two.
		// An odd count throws when fields[i + 1] is read.
		for (int i = 0; i < fields.length; i += 2) {
			((TextView) form.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
		// The match is exact, trailing space included, as in the nurse form's certificate-number
		// message.
		assertEquals(toast, tapForToast(form, submit));
		// A null here shows submit stopped at the failing check and never reached the confirm
		// dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static void accepts(Activity form, int submit) {
		form.findViewById(submit).performClick();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		// Without this reset, a later refuses in the same test would find this dialog and fail its
		// assertNull.
		ShadowAlertDialog.reset();
	}

	@Test
	public void businessLicence() {
		Activity f = openAddForm("营业执照", "2");
		int submit = R.id.btn_submit_prosecution;
		refuses(f, submit, "名称不能为空，至少2字", R.id.et_prosecution_name, "鲜");
		// Here the number has 14 digits, and the next line tries 21; both are refused. The
		// 15-digit number on the line after passes, so the accepted length is 15 to 20.
		refuses(f, submit, "注册号不能为空，最少15位，最多20位", R.id.et_prosecution_name, "鲜果园", R.id.et_prosecution_number, "11010501234567");
		refuses(f, submit, "注册号不能为空，最少15位，最多20位", R.id.et_prosecution_number, "110105012345678901234");
		refuses(f, submit, "经营范围不能为空，至少2字", R.id.et_prosecution_number, "110105012345678");
		refuses(f, submit, "请添加图片!", R.id.et_prosecution_description, "餐饮");
		// Before this tap, the next failure was the missing picture. After it, a missing end date
		// is reported first. The tap therefore switches on a date check that runs before the
		// picture check.
		f.findViewById(R.id.iv_is_forever).performClick();
		refuses(f, submit, "请选择有效截止日");
		attachUploaded(f, R.id.rl_uploaded_prosecution, "upload/1.png");
		type(f, R.id.tv_signed_date_frame_prosecution, "2020-01-01");
		// With a picture attached and a date typed, every check passes and submit reaches the
		// confirm dialog.
		accepts(f, submit);
	}

	@Test
	public void formsWithAnIssueDateBeforeToday() {
		Activity tax = openAddForm("税务登记证", "4");
		int submit = R.id.btn_submit_tax;
		refuses(tax, submit, "纳税人名称不能为空，至少2字", R.id.et_tax_name, "鲜");
		// The name now passes, and a one-character tax number is refused. The two-character "12"
		// on the next line passes, matching the minimum of 2.
		refuses(tax, submit, "最小输入2位 最多50位!", R.id.et_tax_name, "鲜果园", R.id.et_tax_number, "1");
		refuses(tax, submit, "请填写经营范围!", R.id.et_tax_number, "12");
		// An issue date equal to TODAY is refused, and 2013-01-09 on the next line passes. The
		// rule is strictly earlier than today.
		refuses(tax, submit, "请选择签发日期,今日之前!", R.id.et_tax_description, "餐饮", R.id.tv_signed_date_frame_tax, TODAY);
		refuses(tax, submit, "您还没有上传图片!", R.id.tv_signed_date_frame_tax, "2013-01-09");
		attachUploaded(tax, R.id.rl_uploaded_tax, "upload/1.png");
		accepts(tax, submit);

		Activity fun = openAddForm("娱乐经营许可证", "8");
		submit = R.id.btn_submit_distraction;
		// Each form is a fresh activity, so nothing carries over from the tax form. An empty name
		// is the first thing checked.
		refuses(fun, submit, "请输入单位名称!");
		refuses(fun, submit, "编号最小6位，最大50位!", R.id.et_distraction_name, "欢唱KTV", R.id.et_distraction_number, "12345");
		// 2099-01-01 is refused just as today was on the tax form. Only past dates get through.
		refuses(fun, submit, "请选择签发日期,在今日之前!", R.id.et_distraction_number, "123456", R.id.tv_signed_date_frame_distraction, "2099-01-01");
		refuses(fun, submit, "您还没有上传图片!", R.id.tv_signed_date_frame_distraction, "2013-01-09");

		Activity nurse = openAddForm("育婴师保育资格", "9");
		submit = R.id.btn_submit_teacher;
		refuses(nurse, submit, "姓名不能为空，至少2字", R.id.et_teacher_name, "李");
		// "123" has 3 characters and is refused; "1234" passes on the next line. The minimum is 4.
		refuses(nurse, submit, "育婴师证书编号：最小4位 最大50位 ", R.id.et_teacher_name, "李丽", R.id.et_teacher_number, "123");
		refuses(nurse, submit, "请选择签发日期,今日之前!", R.id.et_teacher_number, "1234");
		refuses(nurse, submit, "您还没有上传图片!", R.id.tv_signed_date_frame_teacher, "2013-01-09");
	}

	@Test
	public void formsWithANumberFormat() {
		Activity medical = openAddForm("医疗机构许可证明", "5");
		refuses(medical, R.id.btn_submit_medical, "机构名称不能为空，至少2字", R.id.et_medical_name, "诊");
		// The medical number only has to be non-empty: the one-character "1" on the next line
		// passes.
		refuses(medical, R.id.btn_submit_medical, "请输入登记号！", R.id.et_medical_name, "诊所");
		refuses(medical, R.id.btn_submit_medical, "请添加图片!", R.id.et_medical_number, "1");

		Activity repast = openAddForm("餐饮服务许可证", "6");
		refuses(repast, R.id.btn_submit_repast, "单位名称不能为空，至少2字", R.id.et_repast_name, "鲜");
		// 京餐字2013001 lacks 餐证字 and is refused. 京餐证字1 has it but only 5 characters. 京餐证字01 has 6
		// and passes, so both the length and the marker are checked.
		refuses(repast, R.id.btn_submit_repast, "最小输入6为 最多50 格式：_____餐证字_____", R.id.et_repast_name, "鲜果园", R.id.et_repast_number, "京餐字2013001");
		refuses(repast, R.id.btn_submit_repast, "最小输入6为 最多50 格式：_____餐证字_____", R.id.et_repast_number, "京餐证字1");
		refuses(repast, R.id.btn_submit_repast, "请添加图片!", R.id.et_repast_number, "京餐证字01");

		Activity health = openAddForm("卫生许可证", "7");
		int submit = R.id.btn_submit_health;
		refuses(health, submit, "请输入单位名称！");
		// 京卫字1号 has five characters, under six. The length check fires here before any format
		// check.
		refuses(health, submit, "登记号最小6位最大50位!", R.id.et_health_name, "鲜果园", R.id.et_health_number, "京卫字1号");
		// This number has enough length but lacks the closing 号, so the format check fails. Adding
		// 号 on the next line passes.
		refuses(health, submit, "格式错误，格式：_____卫__字_____号", R.id.et_health_number, "京卫食字2013第01");
		refuses(health, submit, "您还没有上传图片!", R.id.et_health_number, "京卫食字2013第01号");
		attachUploaded(health, R.id.rl_uploaded_health, "upload/1.png");
		accepts(health, submit);

		Activity food = openAddForm("食品流通许可证", "10");
		refuses(food, R.id.btn_submit_food, "单位名称不能为空，至少2字", R.id.et_food_name, "鲜");
		// Lower-case sp110105 is refused and upper-case SP110105 passes, so the prefix match is
		// case-sensitive.
		refuses(food, R.id.btn_submit_food, "许可证编号格式错误", R.id.et_food_name, "鲜果园", R.id.et_food_number, "sp110105");
		refuses(food, R.id.btn_submit_food, "您还没有上传图片!", R.id.et_food_number, "SP110105");
	}

	@Test
	public void formsThatOnlyNeedAPicture() {
		Activity proof = openAddForm("隶属证明", "3");
		refuses(proof, R.id.btn_submit_proof, "请添加图片!");

		Activity other = openAddForm("其他资质", "11");
		// This form reuses the teacher layout ids, so its submit button and name field are
		// btn_submit_teacher and et_teacher_name.
		refuses(other, R.id.btn_submit_teacher, "名称不能为空!");
		refuses(other, R.id.btn_submit_teacher, "您还没有上传图片!", R.id.et_teacher_name, "培训证");

		// the door photo is checked once confirmed
		Activity door = openAddForm("门头照（门贴）", "1");
		// Nothing is filled, yet submit reaches the dialog.
		accepts(door, R.id.btn_submit_door);
	}

	@Test
	public void aStoredNullPathIsNoPicture() {
		// Each edit form is given values that already passed every earlier check on a fresh form.
		// The picture is then the only check left, so a stored "null" path counts as no picture.
		refuses(editWithNullPath("2"), R.id.btn_submit_prosecution, "请添加图片!", R.id.et_prosecution_name, "鲜果园",
				R.id.et_prosecution_number, "110105012345678", R.id.et_prosecution_description, "餐饮");
		refuses(editWithNullPath("3"), R.id.btn_submit_proof, "请添加图片!");
		refuses(editWithNullPath("4"), R.id.btn_submit_tax, "您还没有上传图片!", R.id.et_tax_name, "鲜果园",
				R.id.et_tax_number, "12", R.id.et_tax_description, "餐饮", R.id.tv_signed_date_frame_tax, "2013-01-09");
		refuses(editWithNullPath("5"), R.id.btn_submit_medical, "请添加图片!", R.id.et_medical_name, "诊所", R.id.et_medical_number, "1");
		refuses(editWithNullPath("7"), R.id.btn_submit_health, "您还没有上传图片!", R.id.et_health_name, "鲜果园",
				R.id.et_health_number, "京卫食字2013第01号");
	}

	/** The form in edit mode for a stored record whose path is the text "null". */
	private AddQualificiationActivity editWithNullPath(String qualType) {
		// The record is sent as the "qualification" extra, and extra_type_edit selects edit mode.
		// open and context come from the base class.
		Qualification q = new Qualification();
		q.setQualType(qualType);
		q.setPath("null");
		return open(new Intent(context, AddQualificiationActivity.class).putExtra("qualification", q)
				.putExtra("extra_type", "extra_type_edit"));
	}
}
