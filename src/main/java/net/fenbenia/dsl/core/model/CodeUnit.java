/*
 * Represents one DSL source file and everything the model keeps for it: an optional in-memory
 * buffer, a statement tree built on demand, problems grouped by severity, parse records keyed by
 * language id, and a reentrant lock. open loads the file text into the buffer. applyTextEdit
 * changes the buffer, records the edited region under the default language id and marks the unit
 * inconsistent. makeConsistent then fires one MODEL_UPDATED event carrying the collected regions
 * and starts a new region list. save writes the buffer to disk, and close drops the buffer, tree
 * and records. Statement lookups walk the children of the ModuleStmt.
 */
package net.fenbenia.dsl.core.model;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

import net.fenbenia.common.stores.LinkedHashList;
import net.fenbenia.dsl.core.model.builder.ISpecializedType;
import net.fenbenia.dsl.core.model.builder.SourceRange;
import net.fenbenia.dsl.core.parser.DslParseRecord;
import net.fenbenia.dsl.core.parser.problems.DslProblem;
import net.fenbenia.dsl.core.parser.problems.IDslProblem;

import org.antlr.v4.runtime.Token;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.text.edits.UndoEdit;

/**
 * A DSL source file of a model, with its buffer, statement tree, problems and parse records. It is
 * made from a file system location below the model's root, or from a workspace file.
 */
public class CodeUnit extends DslElement implements ICodeUnit {

	/** The code of the exception thrown when a unit that is not open is saved. */
	public static final int NOT_OPEN = 962;

	/**
	 * Key of the single parse record that getParseRecord hands out for any language id the
	 * language manager does not list.
	 */
	private static final String NONE = "none";

	/**
	 * Null when the unit is built from a bare location, so getResource and getFile return null,
	 * and the inherited getFolder and getProject then return null as well.
	 */
	private final IFile file;
	/**
	 * Reentrant, so the owning thread may lock again but must unlock once for each lock; isLocked
	 * reports a hold by any thread.
	 */
	private final ReentrantLock lock = new ReentrantLock();
	/**
	 * Filled lazily by getParseRecord and emptied by close.
	 */
	private final Map<String, DslParseRecord> records = new HashMap<>();
	private final LinkedHashList<Integer, IDslProblem> problems = new LinkedHashList<>();
	/**
	 * Not final because makeConsistent passes the current list to its event and then installs a
	 * new one, so the event keeps only the regions edited before it.
	 */
	private LinkedHashList<String, IRegion> regions = new LinkedHashList<>();
	/**
	 * Null means the unit is not open; isOpen, getContent and getSource all branch on this.
	 */
	private Document document;
	private ModuleStmt module;
	/**
	 * Starts true; applyTextEdit clears it and makeConsistent sets it again.
	 */
	private boolean consistent = true;

	public CodeUnit(DslModel model, IPath location) {
		super(model, location);
		this.file = null;
	}

	public CodeUnit(DslModel model, IFile file) {
		super(model, file.getLocation());
		// The location comes from the workspace file, so file must not be null.
		this.file = file;
	}

	@Override
	public int getKind() {
		return DSL_UNIT;
	}

	@Override
	public ModelType getModelType() {
		return ModelType.MODULE;
	}

	@Override
	public IResource getResource() {
		return file;
	}

	@Override
	public IFile getFile() {
		return file;
	}

	@Override
	public String getContentTypeId() {
		return getLanguageMgr().getContentTypeId();
	}

	@Override
	public IPath getSourceRoot() {
		// The first segment of the project-relative path is the source root; for example, model
		// /ws and unit /ws/src/a/b/X.dsl give /src/a/b/X.dsl, segment "src" and root /ws/src.
		return getDslModel().getLocation().append(getProjectRelativePath().segment(0));
	}

	@Override
	public IPath getPackagePath() {
		// Drops the source root and the file name, so /src/a/b/X.dsl gives a/b and getPackageName
		// gives "a.b"; a unit directly in the source root gives an empty path and an empty name.
		return getProjectRelativePath().removeFirstSegments(1).removeLastSegments(1);
	}

	@Override
	public String getPackageName() {
		return String.join(".", getPackagePath().segments());
	}

	@Override
	public String getRenamedUnitName(String projectRelativePath) {
		// Only the last segment is kept, so "src/a/Y.dsl" gives "Y.dsl".
		return new Path(projectRelativePath).lastSegment();
	}

	// ---- buffer ----

	@Override
	public boolean isOpen() {
		return document != null;
	}

	@Override
	public IDslElement open(IProgressMonitor progress) {
		// A second open keeps the existing buffer and its unsaved edits; the first open reads from
		// disk because getSource sees no buffer yet.
		if (document == null) document = new Document(getSource());
		return this;
	}

	@Override
	public IDocument getDocument() {
		return document;
	}

	@Override
	public String getContent() {
		// Unlike getSource, a closed unit yields null here instead of the disk text.
		return document != null ? document.get() : null;
	}

	@Override
	public String getSource() {
		if (document != null) return document.get();
		try {
			// Files.readString decodes as UTF-8; the checked I/O error is rethrown unchecked so
			// callers need no throws clause.
			return Files.readString(getLocation().toFile().toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public String getDefaultLineDelimiter() {
		// Takes the delimiter from the open buffer.
		return TextUtilities.getDefaultLineDelimiter(document);
	}

	@Override
	public UndoEdit applyTextEdit(TextEdit edit, IProgressMonitor monitor) throws ModelException {
		// A missing file is an error, while a closed or read-only unit quietly returns null and
		// applies nothing.
		if (!exists()) throw new ModelException(IResourceStatus.RESOURCE_NOT_FOUND, "%s does not exist", getLocation());
		if (document == null || isReadOnly()) return null;
		try {
			UndoEdit undo = edit.apply(document);
			// Each edit is filed under the default language id, whichever language the edited text
			// belongs to.
			regions.add(getDefaultLanguageId(), edit.getRegion());
			// Without this, the next makeConsistent would return early and no update event would
			// carry this region.
			setInconsistent();
			return undo;
		} catch (MalformedTreeException | BadLocationException e) {
			throw new ModelException(e);
		}
	}

	@Override
	public void save(boolean force, IProgressMonitor monitor) throws ModelException {
		if (document == null) throw new ModelException(NOT_OPEN, "%s is not open", getElementName());
		try {
			java.nio.file.Path path = getLocation().toFile().toPath();
			// Unless forced, the disk text is read and compared first, so an unchanged buffer
			// causes no write; the text is written as UTF-8.
			if (force || !document.get().equals(Files.readString(path))) Files.writeString(path, document.get());
		} catch (IOException e) {
			throw new ModelException(e);
		}
	}

	@Override
	public void close() throws ModelException {
		// Unsaved buffer changes are discarded without saving; problems, regions and the
		// consistent flag are left as they are.
		document = null;
		module = null;
		records.clear();
	}

	@Override
	public boolean isConsistent() {
		return consistent;
	}

	@Override
	public void setInconsistent() {
		consistent = false;
	}

	@Override
	public void makeConsistent(IProgressMonitor monitor) throws ModelException {
		makeConsistent(false, monitor);
	}

	@Override
	public void makeConsistent(boolean createMissingElements, IProgressMonitor monitor) throws ModelException {
		if (consistent) return;
		// Set before firing, so a listener that calls makeConsistent again returns at the check
		// above instead of firing a second event.
		consistent = true;
		IStatus status = new Status(IStatus.OK, "net.fenbenia.dsl.core", "Reconciled " + getElementName());
		ModelEvent event = new ModelEvent(ModelEvent.MODEL_UPDATED, status, this, regions);
		// The new list keeps later edits out of the list that the event already holds.
		regions = new LinkedHashList<>();
		getCore().getModelManager().fire(event);
	}

	// ---- statements ----

	@Override
	public SourceRange getRange() {
		// Spans the whole text from offset 0; a closed unit reads the file to get the length.
		return new SourceRange(0, getSource().length());
	}

	@Override
	public ICodeUnit getCodeUnit() {
		return this;
	}

	@Override
	public boolean hasStatements() {
		return getModuleStatement().hasStatements();
	}

	@Override
	public ModuleStmt getModuleStatement() {
		// Built once and reused until close; it starts with no child statements.
		if (module == null) module = new ModuleStmt(this);
		return module;
	}

	@Override
	public void disposeModuleStructure() {
		// Only the children are removed; the same ModuleStmt instance stays in place.
		getModuleStatement().removeStatements();
	}

	@Override
	public List<IStatement> getStatements(ModelType... types) {
		List<ModelType> list = Arrays.asList(types);
		// No types means every top-level statement matches; nested statements are never examined.
		return find(s -> list.isEmpty() || list.contains(s.getModelType()));
	}

	@Override
	public List<IStatement> findStatements(IStatement match) {
		return find(s -> s.equals(match));
	}

	@Override
	public List<IStatement> findStatements(SourceRange range) {
		return find(s -> range.equals(s.getRange()));
	}

	@Override
	public List<IStatement> findStatements(ModelType modelType) {
		return find(s -> s.getModelType() == modelType);
	}

	@Override
	public List<IStatement> findStatements(ModelType modelType, String name) {
		return find(s -> s.getModelType() == modelType && Objects.equals(name, s.getElementName()));
	}

	@Override
	public List<IStatement> findStatements(ModelType modelType, ModelType modelSubtype) {
		return find(s -> s.getModelType() == modelType && s.getModelSubtype() == modelSubtype);
	}

	@Override
	public List<IStatement> findStatements(ModelType modelType, ModelType subtype, String name) {
		return find(s -> s.getModelType() == modelType && s.getModelSubtype() == subtype
				&& Objects.equals(name, s.getElementName()));
	}

	@Override
	public List<IStatement> findStatements(ModelType modelType, ModelType modelSubtype, ISpecializedType specType) {
		return find(s -> s.getModelType() == modelType && s.getModelSubtype() == modelSubtype
				&& Objects.equals(specType, s.getSpecializedType()));
	}

	@Override
	public List<IStatement> findStatements(ModelType modelType, ModelType modelSubtype, ISpecializedType specType,
			String name) {
		return find(s -> s.getModelType() == modelType && s.getModelSubtype() == modelSubtype
				&& Objects.equals(specType, s.getSpecializedType()) && Objects.equals(name, s.getElementName()));
	}

	/** Returns the top-level statements that pass the test. */
	private List<IStatement> find(Predicate<IStatement> test) {
		// Scans only the direct children of the module statement, keeping their order.
		List<IStatement> found = new ArrayList<>();
		for (IStatement stmt : getModuleStatement().getStatements()) {
			if (test.test(stmt)) found.add(stmt);
		}
		return found;
	}

	@Override
	public List<Include> getImportStatements() {
		List<Include> includes = new ArrayList<>();
		for (IStatement stmt : getModuleStatement().getStatements()) {
			if (stmt instanceof Include) includes.add((Include) stmt);
		}
		return includes;
	}

	@Override
	public IStatement getImportDeclaration(String name) {
		for (Include include : getImportStatements()) {
			for (IField field : include.getFields()) {
				// Returns the first declaring field with that name, taking includes in order; name
				// must not be null.
				if (field.isDeclaration() && name.equals(field.getElementName())) return field;
			}
		}
		return null;
	}

	@Override
	public List<IField> getFields() {
		return getModuleStatement().getFields();
	}

	@Override
	public List<IField> getFields(String rulename, ModelType modelType, ModelType... modelSubtypes) {
		List<ModelType> subtypes = Arrays.asList(modelSubtypes);
		List<IField> fields = new ArrayList<>();
		for (IField field : getFields()) {
			// An empty subtype list accepts any subtype; the rule name comparison allows null on
			// either side.
			if (Objects.equals(rulename, field.getRulename()) && field.getModelType() == modelType
					&& (subtypes.isEmpty() || subtypes.contains(field.getModelSubtype()))) {
				fields.add(field);
			}
		}
		return fields;
	}

	@Override
	public IStatement getElementAtLine(int line) throws ModelException {
		try {
			// The line number is zero-based and needs an open buffer; for a line at offset 10 of
			// length 5, the statement returned is the deepest one whose range covers 10 to 15.
			IRegion region = document.getLineInformation(line);
			SourceRange lineRange = new SourceRange(region.getOffset(), region.getLength());
			return smallest(getModuleStatement(), r -> r.contains(lineRange));
		} catch (BadLocationException e) {
			throw new ModelException(e);
		}
	}

	@Override
	public IStatement getElementAtOffset(int offset) throws ModelException {
		// Containment is half-open, so a statement at offset 4 of length 6 covers 4 through 9 but
		// not 10.
		return smallest(getModuleStatement(), r -> r.contains(offset));
	}

	/** Returns the deepest statement, from the given one down, whose range passes the test. */
	private IStatement smallest(IStatement stmt, Predicate<SourceRange> test) {
		for (IStatement child : stmt.getStatements()) {
			// The first child in order that passes is followed; later overlapping siblings are
			// never tried.
			if (test.test(child.getRange())) return smallest(child, test);
		}
		// When no child passes, the current statement is the answer, so the result is at worst the
		// ModuleStmt itself.
		return stmt;
	}

	@Override
	public List<IStatement> getElements(SourceRange range) throws ModelException {
		List<IStatement> found = new ArrayList<>();
		collect(getModuleStatement(), range, found);
		return found;
	}

	private void collect(IStatement parent, SourceRange range, List<IStatement> found) {
		for (IStatement stmt : parent.getStatements()) {
			// Descends even into statements outside the range, so nested statements lying wholly
			// inside it are still found, in pre-order.
			if (range.contains(stmt.getRange())) found.add(stmt);
			collect(stmt, range, found);
		}
	}

	// ---- parse records and problems ----

	@Override
	public String getDefaultLanguageId() {
		// The first listed language id is the default; an empty list makes List.get throw.
		return getLanguageMgr().getLanguageIds().get(0);
	}

	@Override
	public DslParseRecord getDefaultParseRecord() {
		return getParseRecord(getDefaultLanguageId());
	}

	@Override
	public DslParseRecord getParseRecord(String langId) {
		// Every unlisted language id shares the single NONE record.
		String id = getLanguageMgr().getLanguageIds().contains(langId) ? langId : NONE;
		return records.computeIfAbsent(id, k -> new DslParseRecord(this));
	}

	@Override
	public void reportProblem(int severity, String message, int... offsets) {
		// With no offsets the problem is empty at 0, with one it is empty at that offset, and with
		// two the second is the exclusive end: (5, 9) gives offset 5 and length 4.
		int offset = offsets.length > 0 ? offsets[0] : 0;
		int end = offsets.length > 1 ? offsets[1] : offset;
		// Problems are grouped by severity, and groups keep the order in which each severity was
		// first reported.
		problems.add(severity, new DslProblem(severity, message, offset, end - offset));
	}

	@Override
	public void reportProblem(int severity, String message, Token... token) {
		if (token.length == 0) {
			reportProblem(severity, message, new int[0]);
		} else {
			// A token's stop index is inclusive, hence the +1: tokens spanning 3 to 7 give offset
			// 3, end 8 and length 5.
			reportProblem(severity, message, token[0].getStartIndex(), token[token.length - 1].getStopIndex() + 1);
		}
	}

	@Override
	public LinkedHashList<Integer, IDslProblem> getProblems() {
		return problems;
	}

	@Override
	public boolean hasErrors() {
		// True as soon as any problem of error severity has been reported.
		return problems.containsKey(IMarker.SEVERITY_ERROR);
	}

	// ---- lock ----

	@Override
	public boolean isLocked() {
		return lock.isLocked();
	}

	@Override
	public void lock() {
		lock.lock();
	}

	@Override
	public boolean tryLock() {
		return lock.tryLock();
	}

	@Override
	public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
		return lock.tryLock(time, unit);
	}

	@Override
	public void unlock() {
		// ReentrantLock throws IllegalMonitorStateException if the calling thread does not hold
		// the lock.
		lock.unlock();
	}
}
