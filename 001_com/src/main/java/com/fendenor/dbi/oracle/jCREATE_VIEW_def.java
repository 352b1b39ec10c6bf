/*
 * Runtime program skeleton for the BASIC routine reported as "jCREATE.VIEW", built on jRuntimeAPI.
 * main creates a session, runs a TableInfoCreator with the arguments as its command, and then
 * chains to whatever class name each run returns. init must run first because it allocates the
 * local jVars. INSERT_I__COMMON then binds F, N, T and other variables to slots of the shared
 * common blocks and sets the numeric precision. CLEAR empties the variables, release returns the
 * locally allocated ones, and GOSUB resolves label numbers to names for call-stack checks.
 */
package com.fendenor.dbi.oracle;

import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.common.jVar;
import com.fendenor.tafj.common.jVarFactory;
import com.fendenor.tafj.common.util.BasicConvert;
import com.fendenor.tafj.runtime.jRunTime;
import com.fendenor.tafj.runtime.jRuntimeAPI;

@SuppressWarnings({ "unused", "static-access" })
public abstract class jCREATE_VIEW_def extends jRuntimeAPI {

	boolean _isBreak = false;

	boolean _loop_ = true;

	private final boolean _NeedInitialise = true;

	protected jVar _file0001;

	protected jVar LIST_COMPANY;

	protected jVar APPLICATION;

	protected jVar MIDX;

	protected jVar File;

	protected jVar File_List;

	protected jVar THE_GLOBUS_COMMON;

	protected jVar FILE;

	protected jVar FILE_LIST;

	protected jVar F_COMPANY;

	protected jVar mnemonic;

	protected jVar local_ref;

	protected jVar F;

	protected jVar N;

	protected jVar T;

	protected jVar VIEW_RESULT;

	protected jVar D;

	protected jVar PASSED_CHAR;

	protected jVar idx;

	protected jVar Field_Name;

	protected jVar F_Script;

	protected jVar V_d_FUNCTION;

	protected jVar F_TEMP;

	protected jVar SEL_CMD;

	protected jVar PASSED_NO;

	protected jVar ID_COMPANY;

	protected jVar F_Mnemonic;

	protected jVar F_Local_Ref;

	protected jVar Script;

	protected jVar RUNNING_IN_JBASE;

	protected jVar SFX;

	protected jVar SFX_LIST;

	protected jVar MNE_COUNT;

	protected jVar MNE_LIST;

	// Negative values are control states. getLabelName maps 1 to 3 to label names, and
	// INSERT_I__COMMON returns main (0) as the label to continue from.
	protected static final int LABEL_EXIT = -3;

	protected static final int LABEL_STOP = -2;

	protected static final int LABEL_NULL = -1;

	protected static final int main = 0;

	protected static final int lbl_GetFileName = 1;

	protected static final int lbl_CorrectFieldName = 2;

	protected static final int lbl_LoadCompany = 3;

	public String getBASICName() {
		return "jCREATE.VIEW";
	}

	// Converts the name with BasicConvert and reads the field of that name declared on the runtime
	// class's superclass, which is this class for a TableInfoCreator. Any failure, such as no such
	// field or a null or non-jVar value, yields "N/A".
	public String getVarValue(String name) {
		String basicName = BasicConvert.convertName(name);
		try {
			return ((jVar) this.getClass().getSuperclass()
					.getDeclaredField(basicName).get(this)).toExternalString();
		} catch (Exception e) {
			return "N/A";
		}
	}

	/**
	 * Used to start the execution. It does nothing more than running the job
	 * defined by the args.
	 * 
	 * @param args
	 *            the arguments for the jbs program.
	 */
	public static void main(String[] args) {
		jSession session = new jSession();
		// This class is abstract, so its empty concrete subclass is run.
		jRunTime runTime = new TableInfoCreator();
		runTime.init(session);

		// Arguments are appended with one space each, so args {"A","B"} give the command
		// "jCREATE_VIEW A B".
		StringBuffer cmd = new StringBuffer("jCREATE_VIEW");
		for (int i = 0; i < args.length; i++) {
			cmd.append(' ').append(args[i]);
		}
		session.setCommand(cmd.toString());
		// The returned value is used as the fully qualified class name of the next program, and
		// null ends the run.
		jVar programName = runTime.run(null);

		while (programName != null) {
			try {
				// Each chained program gets a fresh instance initialised with the same session, so
				// session state carries across the chain.
				runTime = (jRunTime) Class.forName(programName.toString())
						.newInstance();
				runTime.init(session);
				programName = runTime.run(null);
			} catch (ClassNotFoundException | IllegalAccessException
					| InstantiationException e) {
				// A class that cannot be loaded or instantiated ends the chain without reporting
				// anything.
				programName = null;
				break;
			}
		}
	}

	public int INSERT_I__COMMON() {

		// Fetches slot 4 of the named common block, passing the current F. The block is
		// dimensioned to 500 elements only while its init flag is set, and clearing the flag makes
		// later calls reuse the existing contents.
		F = session.getCommon("THE.GLOBUS.COMMON", 4, F);
		F.setName("F");
		if (F.getNeedCommonInit()) { // COMMON BLOCK VAR
			DIM(F, new Object[] { 500 });
		}
		F.setNeedCommonInit(false);

		N = session.getCommon("THE.GLOBUS.COMMON", 5, N);
		N.setName("N");
		if (N.getNeedCommonInit()) { // COMMON BLOCK VAR
			DIM(N, new Object[] { 500 });
		}
		N.setNeedCommonInit(false);

		T = session.getCommon("THE.GLOBUS.COMMON", 11, T);
		T.setName("T");
		if (T.getNeedCommonInit()) { // COMMON BLOCK VAR
			DIM(T, new Object[] { 500 });
		}
		T.setNeedCommonInit(false);

		// Scalar slots are fetched without a current value and are not dimensioned.
		APPLICATION = session.getCommon("THE.GLOBUS.COMMON", 19);
		APPLICATION.setName("APPLICATION");

		V_d_FUNCTION = session.getCommon("THE.GLOBUS.COMMON", 36);
		V_d_FUNCTION.setName("V_d_FUNCTION");

		ID_COMPANY = session.getCommon("THE.GLOBUS.COMMON", 42);
		ID_COMPANY.setName("ID_COMPANY");

		// This flag comes from a different block, GLOBUS1, and drives the precision choice below.
		RUNNING_IN_JBASE = session.getCommon("GLOBUS1", 9);
		RUNNING_IN_JBASE.setName("RUNNING_IN_JBASE");

		// PASSED_NO = "" ;

		set(PASSED_NO, "");

		// PASSED_CHAR = "" ;

		set(PASSED_CHAR, "");

		// PASS_THRU PRECISION(IF RUNNING_IN_JBASE THEN 13 ELSE 6 END) ;

		if (boolVal(RUNNING_IN_JBASE)) {
			// Precision is 13 when RUNNING_IN_JBASE is true and 6 otherwise.
			PRECISION(13);
		} else {
			PRECISION(6);
		}

		return main;
	}

	@Override
	public void init(jSession session) {
		// The super call comes first so the session is set up. Variables bound to common blocks
		// are left for INSERT_I__COMMON to supply.
		super.init(session);

		_file0001 = jVarFactory.get();
		_file0001.setName("_file0001");

		LIST_COMPANY = jVarFactory.get();
		LIST_COMPANY.setName("LIST_COMPANY");

		MIDX = jVarFactory.get();
		MIDX.setName("MIDX");

		File = jVarFactory.get();
		File.setName("File");

		File_List = jVarFactory.get();
		File_List.setName("File_List");

		THE_GLOBUS_COMMON = jVarFactory.get();
		THE_GLOBUS_COMMON.setName("THE_GLOBUS_COMMON");

		FILE = jVarFactory.get();
		FILE.setName("FILE");

		FILE_LIST = jVarFactory.get();
		FILE_LIST.setName("FILE_LIST");

		F_COMPANY = jVarFactory.get();
		F_COMPANY.setName("F_COMPANY");

		mnemonic = jVarFactory.get();
		mnemonic.setName("mnemonic");

		VIEW_RESULT = jVarFactory.get();
		VIEW_RESULT.setName("VIEW_RESULT");

		D = jVarFactory.get();
		D.setName("D");

		PASSED_CHAR = jVarFactory.get();
		PASSED_CHAR.setName("PASSED_CHAR");

		idx = jVarFactory.get();
		idx.setName("idx");

		Field_Name = jVarFactory.get();
		Field_Name.setName("Field_Name");

		F_Script = jVarFactory.get();
		F_Script.setName("F_Script");

		F_TEMP = jVarFactory.get();
		F_TEMP.setName("F_TEMP");

		SEL_CMD = jVarFactory.get();
		SEL_CMD.setName("SEL_CMD");

		PASSED_NO = jVarFactory.get();
		PASSED_NO.setName("PASSED_NO");

		F_Mnemonic = jVarFactory.get();
		F_Mnemonic.setName("F_Mnemonic");

		F_Local_Ref = jVarFactory.get();
		F_Local_Ref.setName("F_Local_Ref");

		Script = jVarFactory.get();
		Script.setName("Script");

		SFX = jVarFactory.get();
		SFX.setName("SFX");

		SFX_LIST = jVarFactory.get();
		SFX_LIST.setName("SFX_LIST");

		MNE_COUNT = jVarFactory.get();
		MNE_COUNT.setName("MNE_COUNT");

		MNE_LIST = jVarFactory.get();
		MNE_LIST.setName("MNE_LIST");

	}// end init

	// Also clears the common-bound variables, so INSERT_I__COMMON must have bound them before this
	// runs.
	public void CLEAR() {

		_file0001.CLEAR();

		LIST_COMPANY.CLEAR();

		APPLICATION.CLEAR();

		MIDX.CLEAR();

		File.CLEAR();

		File_List.CLEAR();

		THE_GLOBUS_COMMON.CLEAR();

		FILE.CLEAR();

		FILE_LIST.CLEAR();

		F_COMPANY.CLEAR();

		mnemonic.CLEAR();

		F.CLEAR();

		VIEW_RESULT.CLEAR();

		D.CLEAR();

		PASSED_CHAR.CLEAR();

		idx.CLEAR();

		Field_Name.CLEAR();

		F_Script.CLEAR();

		V_d_FUNCTION.CLEAR();

		F_TEMP.CLEAR();

		SEL_CMD.CLEAR();

		PASSED_NO.CLEAR();

		ID_COMPANY.CLEAR();

		F_Mnemonic.CLEAR();

		Script.CLEAR();

		RUNNING_IN_JBASE.CLEAR();

		SFX.CLEAR();

		SFX_LIST.CLEAR();

		MNE_COUNT.CLEAR();

		MNE_LIST.CLEAR();

	}

	// Releases only variables obtained from jVarFactory and never those fetched from common
	// blocks.
	public void release() {

		LIST_COMPANY.release();

		MIDX.release();

		File.release();

		File_List.release();

		THE_GLOBUS_COMMON.release();

		FILE.release();

		FILE_LIST.release();

		F_COMPANY.release();

		mnemonic.release();

		VIEW_RESULT.release();

		D.release();

		PASSED_CHAR.release();

		idx.release();

		Field_Name.release();

		F_Script.release();

		F_TEMP.release();

		SEL_CMD.release();

		PASSED_NO.release();

		F_Mnemonic.release();

		Script.release();

		SFX.release();

		SFX_LIST.release();

		MNE_COUNT.release();

		MNE_LIST.release();

	} // end release

	protected void GOSUB(int label) {
		GOSUB(label, true);
	}

	// Checks the call stack under "-gs:" plus the label name. If that check throws, the session's
	// subroutine state is set to LABEL_EXIT.
	protected void GOSUB(int label, boolean withCallStack) {
		int oldlabel = -1;
		try {

			if (withCallStack)
				checkCallStack("-gs:" + getLabelName(label));

		} catch (Exception e) {
			session.setStateSubroutine(LABEL_EXIT);
		}
	}

	// Same as GOSUB, but without the call-stack check.
	protected void CB(int label) {
		GOSUB(label, false);
	}

	// For example, 2 gives "CorrectFieldName", while main (0) or any negative label gives an empty
	// name, so the check tag is just "-gs:".
	private String getLabelName(int label) {
		String labelName = "";
		if (label == 1)
			labelName = "GetFileName";
		else if (label == 2)
			labelName = "CorrectFieldName";
		else if (label == 3)
			labelName = "LoadCompany";

		return labelName;
	}

}// end jbs
