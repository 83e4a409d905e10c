package net.fenbenia.dsl.core.model;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fenbenia.common.stores.LinkedHashList;
import net.fenbenia.dsl.core.model.builder.ISpecializedType;
import net.fenbenia.dsl.core.model.builder.SourceRange;
import net.fenbenia.dsl.core.parser.DslParseRecord;
import net.fenbenia.dsl.core.parser.problems.IDslProblem;

import org.antlr.v4.runtime.Token;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.text.edits.UndoEdit;

/**
 * A language specific DSL single source unit. Any subtypes of a code unit are
 * handled as a virtual code segment of the {@link ModelType#MODULE} model
 * element type.
 *
 * @see IOpenable
 */
@SuppressWarnings("unused")
public interface ICodeUnit extends IOpenable, ISourcePart {

	/**
	 * Applies the text edit to the buffer of this compilation unit. This method
	 * has no effect if the compilation unit is read-only.
	 * <p>
	 * This text edit has the same behavior as the one defined in
	 * {@link IDocument#replace(int, int, String)}.
	 * </p>
	 *
	 * @param edit    the text edit
	 * @param monitor the progress monitor
	 * @return an undo text edit that can be used to undo the text edit
	 *         operation, or <code>null</code> if this source buffer has no
	 *         buffer open
	 * @exception ModelException if the buffer or compilation unit does not exist
	 */
	UndoEdit applyTextEdit(TextEdit edit, IProgressMonitor monitor) throws ModelException;

	/** Returns the Eclipse content type ID for this code unit. */
	String getContentTypeId();

	/** Returns the file containing the code unit. */
	IFile getFile();

	/** Returns the location of this code unit. */
	IPath getLocation();

	/** Returns the absolute source root path containing this code unit. */
	IPath getSourceRoot();

	/**
	 * Returns the path to this code unit relative to the workspace absolute project
	 * resource path. Has the form:
	 * <pre>
	 * 		/&lt;project-name>/&lt;relative-file-path>
	 * </pre>
	 */
	IPath getProjectRelativePath();

	/**
	 * Returns the path to the closest parent of this code unit that is a module,
	 * or an empty path if this element is not in a package.
	 */
	IPath getPackagePath();

	/** Return the name for the code package containing this source file. */
	String getPackageName();

	/** Returns an {@link IDocument} view on this code unit. */
	IDocument getDocument();

	/** Returns the default line delimiter for this code unit. */
	String getDefaultLineDelimiter();

	/**
	 * Returns the unit name derived from the given project relative path, which has the
	 * /<project-name>/<relative-file-path> form returned by getProjectRelativePath.
	 */
	String getRenamedUnitName(String projectRelativePath);

	// #######################################################################

	/** Returns the top-level statements of this code unit. */
	List<IStatement> getStatements(ModelType... types);

	/** Returns the top-level statements of this code unit as determined by sameness. */
	List<IStatement> findStatements(IStatement match);

	/** Returns the top-level statements of this code unit that match the range. */
	List<IStatement> findStatements(SourceRange range);

	/**
	 * Returns the top-level statements of the given model type located in this code
	 * unit.
	 */
	List<IStatement> findStatements(ModelType modelType);

	/**
	 * Returns the named, top-level statements of the given model type in this code
	 * unit.
	 */
	List<IStatement> findStatements(ModelType modelType, String name);

	/**
	 * Returns the named, top-level statements of the given model type and subtype
	 * located in this code unit.
	 */
	List<IStatement> findStatements(ModelType modelType, ModelType modelSubtype);

	/**
	 * Returns the named, top-level statements of the given model type and subtype
	 * located in this code unit.
	 */
	List<IStatement> findStatements(ModelType modelType, ModelType subtype, String name);

	/**
	 * Returns the named, top-level statements of the given model type and subtype
	 * located in this code unit.
	 */
	List<IStatement> findStatements(ModelType modelType, ModelType modelSubtype, ISpecializedType specType);

	/**
	 * Returns the named, top-level statements of the given model type and subtype
	 * located in this code unit.
	 */
	List<IStatement> findStatements(ModelType modelType, ModelType modelSubtype, ISpecializedType specType,
			String name);

	/** Purge the top level module structures of this code unit. */
	public void disposeModuleStructure();

	/** Return the module statement for this code unit. */
	ModuleStmt getModuleStatement();

	/** Return the import statements for this code unit. */
	List<Include> getImportStatements();

	/**
	 * Returns the imported declaration statement matching the name, or
	 * <code>null</code>.
	 */
	IStatement getImportDeclaration(String name);

	// #######################################################################

	List<IField> getFields();

	/**
	 * Returns the fields of this code unit, filtered by parse rule name, model type and the given
	 * subtypes. The subtypes are varargs, so a caller may pass none.
	 */
	List<IField> getFields(final String rulename, ModelType modelType, ModelType... modelSubtypes);

	// #######################################################################

	/** Returns the smallest element that includes the given line number. */
	IStatement getElementAtLine(int line) throws ModelException;

	/** Returns the smallest element which contains the given offset. */
	IStatement getElementAtOffset(int offset) throws ModelException;

	/** Returns a collection of elements found within the given source range. */
	List<IStatement> getElements(SourceRange range) throws ModelException;

	// #######################################################################

	/** Returns the currently loaded file content. */
	String getContent();

	/** Returns the current source, whether loaded or reloaded from its file. */
	String getSource();

	/** Returns the current default parse record for the code unit. */
	DslParseRecord getDefaultParseRecord();

	/**
	 * Returns the current named parse record for the code unit. If the named parser
	 * record is not found, then the 'none' language id is used and a new parse
	 * record of the correct language created.
	 */
	DslParseRecord getParseRecord(String langId);

	/** Returns the defalt language id for this code unit. */
	String getDefaultLanguageId();

	/** Reports the specified problem associated with the code unit. */
	void reportProblem(int severity, String message, int... offsets);

	/**
	 * Token form of reportProblem: the problem location comes from the given ANTLR tokens rather
	 * than from raw offsets.
	 */
	void reportProblem(int severity, String message, Token... token);

	/** Returns the problems computed for the code unit. */
	LinkedHashList<Integer, IDslProblem> getProblems();

	/** Returns true if the compilation unit contains errors. */
	boolean hasErrors();

	// #######################################################################

	/** Reports is this code unit is locked. */
	boolean isLocked();

	/** Locks this code unit for read/write access. */
	void lock();

	/** Tests is this code unit is locked. */
	boolean tryLock();

	/** Tests is this code unit is locked. */
	boolean tryLock(long time, TimeUnit unit) throws InterruptedException;

	/** Unlocks this code unit after read/write access. */
	void unlock();
}
