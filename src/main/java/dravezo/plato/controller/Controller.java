/*
 * Coordinates a tutoring session: it builds each problem, checks each submitted answer, rebuilds
 * the problem view after new problems, answers and reprompts, and records every event both to
 * log4j and to an in-memory list. The action classes call newProblem or answerSubmitted on a
 * worker thread, which fills the shared fields currentProblem, currentAnswer, currentAnswerText
 * and result. Then the matching Runnable runs on the event thread through invokeAndWait and reads
 * those fields. setView must be called before any update Runnable runs, and a problem must exist
 * before an answer or a reprompt.
 */
package dravezo.plato.controller;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import dravezo.FOLTextEditor.FOLDocument;
import dravezo.FOLTextEditor.FOLTextArea;
import dravezo.fol.vocabulary.FOLTextElement;
import dravezo.plato.feedgen.FeedbackGenerationException;
import dravezo.plato.feedgen.FeedbackGeneratorFace;
import dravezo.plato.feedgen.FeedbackGeneratorFactory;
import dravezo.plato.feedgen.FeedbackGeneratorPolicy;
import dravezo.plato.feedgen.FeedbackGeneratorPolicyFace;
import dravezo.plato.feedgen.FeedbackType;
import dravezo.plato.folgen.FOLGenerationPolicy;
import dravezo.plato.folgen.FOLGenerationPolicyFace;
import dravezo.plato.folgen.FOLGenerator;
import dravezo.plato.folgen.FOLGeneratorFace;
import dravezo.plato.folgen.Language;
import dravezo.plato.logging.Event;
import dravezo.plato.model.Answer;
import dravezo.plato.model.Problem;
import dravezo.plato.model.ResultType;
import dravezo.plato.nlgen.LingoClient;
import dravezo.plato.nlgen.NLGeneratorFace;
import dravezo.plato.nlgen.NLRenderingPolicy;
import dravezo.plato.nlgen.NLRenderingPolicyFace;
import dravezo.plato.view.AnswerView;
import dravezo.plato.view.MainPanel;
import dravezo.plato.view.PromptPanel;
import dravezo.sentential.vocabulary.VocabularyEvent;
import dravezo.sentential.vocabulary.VocabularyItem;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

public class Controller implements ActionListener {
	private MainPanel view;
	
	public static final FeedbackType initialFeedbackType = FeedbackType.FLAG;
	public static final Language initialLanguageType = Language.BOOLEAN;
	public static int initialMaxAtoms = 3;
	public static final Boolean initialAllowAmbiguity = false;
	
	/**
	 * The view is built from these same policy objects through the getters. setFeedbackType,
	 * setLanguageType and setAllowAmbiguity change them in place rather than replacing them, so
	 * the view and the controller see each change.
	 */
	private FOLGenerationPolicyFace folgenPolicy = new FOLGenerationPolicy(initialLanguageType, initialMaxAtoms);
	private NLRenderingPolicyFace nlgenPolicy = new NLRenderingPolicy(initialAllowAmbiguity);
	private FeedbackGeneratorPolicyFace feedbackPolicy = new FeedbackGeneratorPolicy(initialFeedbackType);
	private FOLGeneratorFace folgen = new FOLGenerator();
	
	/**
	 * Its connection state also decides whether the application starts; see initialized.
	 */
	private NLGeneratorFace nlgen = new LingoClient();
	
	public FOLGenerationPolicyFace getFolgenPolicy() {
		return folgenPolicy;
	}

	public void setFolgenPolicy(FOLGenerationPolicyFace folgenPolicy) {
		this.folgenPolicy = folgenPolicy;
	}

	public NLRenderingPolicyFace getNlgenPolicy() {
		return nlgenPolicy;
	}

	public void setNlgenPolicy(NLRenderingPolicyFace nlgenPolicy) {
		this.nlgenPolicy = nlgenPolicy;
	}

	public FeedbackGeneratorPolicyFace getFeedbackPolicy() {
		return feedbackPolicy;
	}

	public void setFeedbackPolicy(FeedbackGeneratorPolicyFace feedbackPolicy) {
		this.feedbackPolicy = feedbackPolicy;
	}

	/**
	 * A random session number, and the start time from which the END event's duration is computed.
	 */
	private int sessionIdentifier;
	private long sessionStartAt;	
	private List<Event> loglist;
	private String userHost;
	
	/**
	 * answerView is what answerSubmitted reads and getNewAnswerPanel wraps; foleditor is always
	 * reassigned with it and receives vocabulary insertions.
	 */
	private AnswerView answerView;
	private ResultType result;
	private String currentAnswerText;
	
	private Problem currentProblem;
	private Answer currentAnswer;
	private FOLTextArea foleditor;
	
	public Controller(String[] args) {
		this.loglist = new ArrayList<Event>();
		this.userHost = "Unknown user";
		
		// userHost becomes "first@second" only when exactly two arguments are given; null, one, or
		// three or more arguments leave "Unknown user".
		if (null != args) {
			if (args.length > 0) {
				if (2 == args.length) {
					userHost = args[0] + "@" + args[1];
				}
			}
		}
		
		// Any value from 1 to 10000000 inclusive, with no check against earlier sessions.
		sessionIdentifier = randomInRange(1, 10000000);
		sessionStartAt = System.currentTimeMillis();
		
		// Never removed, unlike the per-event keys in logEvent.
		MDC.put("session-id", new Integer(sessionIdentifier));
		// Logged with problem id 0, because no problem exists yet.
		logEvent("START", "", "", "");
	}
	
	public void setView(MainPanel view) {
		this.view = view;
	}
	
	public MainPanel getView() {
		return view;
	}
		
	/**
	 * Runs on the worker thread started by NewProblemAction. Problem reports its own generation
	 * time, which is logged with the formula and its wording. The view is untouched here;
	 * UpdateForNewProblem rebuilds it afterwards on the event thread.
	 */
	public void newProblem() {
		currentProblem = new Problem(folgen, folgenPolicy, nlgen, nlgenPolicy);
		logEvent("PROBLEM", 
				currentProblem.getFormula().toString(), 
				currentProblem.getWords(), 
				currentProblem.getTimeToGenerate() + "ms");
	}
	
	/**
	 * Reads the text from the current answerView, so UpdateForNewProblem must have run first. It
	 * parses and grades the text and stores result, currentAnswer and currentAnswerText for
	 * UpdateForNewAnswer. When parsing yields no formula, the logged parse is the empty string.
	 */
	public void answerSubmitted() {
		FOLDocument d = answerView.getDocument();
		currentAnswerText = d.getTextForParser();
		currentAnswer = new Answer(currentAnswerText);
		
		result = currentProblem.isCorrectAnswer(currentAnswer);
		String parsedString = (null != currentAnswer.getFormula()? currentAnswer.getFormula().toString() : "");
		logEvent("ANSWER", currentAnswerText, parsedString, result.toString());
	}

	public void setFeedbackType(FeedbackType type) {
		feedbackPolicy.setFeedbackType(type);
	}

	public void setLanguageType(Language languageType) {
		folgenPolicy.setLanguage(languageType);
	}
	
	public void setAllowAmbiguity(Boolean allowAmbiguity) {
		nlgenPolicy.setAllowAmbiguity(allowAmbiguity);
	}

	/**
	 * Inclusive at both ends. Math.random() lies in [0,1), so with min 1 and max 3 the product
	 * lies in [0,3), truncates to 0, 1 or 2, and gives 1, 2 or 3.
	 */
	public static int randomInRange(int min, int max) {
		return min + (int)(Math.random() * ((max - min) + 1));
	}
		
	/**
	 * Each getter returns a new Runnable that changes Swing components, so the action classes run
	 * it on the event thread.
	 */
	public Runnable getUpdateForNewProblem() {
		return new UpdateForNewProblem();
	}
	
	public Runnable getUpdateForNewAnswer() {
		return new UpdateForNewAnswer();
	}
	
	public Runnable getUpdateForReprompt() {
		return new UpdateForReprompt();
	}
	
	private class UpdateForReprompt implements Runnable {
		public void run() {
			/* 
			 * Reprompt has been initiated
			 * This consists of the following steps:
			 * 1. Tell the problem it is being reprompted
			 * 2. Update the ProblemView to reflect the new prompt,
			 *    restoring the user's last answer in the answer field
			 */
			
			// 1 Update count
			currentProblem.reprompt();
			
			// 2 Update the ProblemView
			String lastAnswer = "";
			// Restores the last parsed answer in Unicode; no answer, or an unparsed one, gives an
			// empty field.
			if (null != currentAnswer && null != currentAnswer.getFormula()) {
				lastAnswer = currentAnswer.getFormula().toUnicode();
			}
			
			// Removes the last component, the answer field, so the new prompt is added below the
			// earlier prompts and a fresh answer field follows it.
			view.getProblemView().remove(view.getProblemView().getComponentCount()
					- 1);
			view.getProblemView().add(
					new PromptPanel(new RepromptAction(Controller.this), currentProblem));
			// The field is assigned before getNewAnswerPanel runs, because that method wraps the
			// field rather than its argument.
			answerView = new AnswerView(new AnswerSubmittedAction(Controller.this), lastAnswer,
					false);
			foleditor = answerView.getFOLEditor();
			view.getProblemView().add(getNewAnswerPanel(answerView));
			
			view.getParent().validate();
			
			logEvent("REPROMPT", 
					currentProblem.getFormula().toString(),
					currentProblem.getWords(), "");
		}
	}
	
	private class UpdateForNewProblem implements Runnable {
		public void run() {
			answerView = new AnswerView(new AnswerSubmittedAction(Controller.this), true);
			foleditor = answerView.getFOLEditor();
			// Clears everything left from the previous problem: prompts, feedback and answer
			// fields alike.
			view.getProblemView().removeAll();
			view.getProblemView().add(new PromptPanel(new RepromptAction(Controller.this), currentProblem));
			// Added directly, without the bordered wrapper that getNewAnswerPanel gives later
			// answer fields.
			view.getProblemView().add(answerView);
			answerView.focusField();
			
			// Makes Enter in the root pane press this Submit button.
			view.getRootPane().setDefaultButton(answerView.getSubmitButton());
			view.getParent().validate();
		}
	}
	
	private class UpdateForNewAnswer implements Runnable {
		public void run() {
			// Removes the answer field just submitted. Each branch below adds its feedback in its
			// place, and every branch except CORRECT also adds a new answer field.
			view.getProblemView().remove(view.getProblemView().getComponentCount() - 1);
			
			JLabel label = null;
			JPanel panel = null;
			String feedbackText = null;
			FeedbackGeneratorFace feedgen;
			
			switch (result) {
				case CORRECT:
					feedbackText = "Well Done: \"" + currentProblem.getFormula() + "\" is correct"; 
					label = new JLabel(feedbackText);
					panel = new JPanel();
					panel.setLayout(new BorderLayout());
					panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
					panel.add(label, BorderLayout.CENTER);
					view.getProblemView().add(panel);
					break;
				case INCORRECT:
					try {
						// The generator is chosen by the current feedback type. Any
						// FeedbackGenerationException falls back to a fixed message, so the user
						// still sees feedback.
						feedgen = FeedbackGeneratorFactory.getFeedbackGenerator(feedbackPolicy);
						feedbackText = feedgen.generateFeedback(currentProblem, currentAnswer, feedbackPolicy, nlgen, nlgenPolicy);
					} catch (FeedbackGenerationException e) {
						feedbackText = "I'm afraid that this is the wrong answer";
					}
					JPanel p = new JPanel();
					p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
					p.setLayout(new BorderLayout());
					p.add(new JLabel(feedbackText), "West");
					view.getProblemView().add(p);
					// Prefilled with the submitted formula in Unicode, so the user can edit it
					// instead of retyping it.
					answerView = new AnswerView(new AnswerSubmittedAction(Controller.this), currentAnswer.getFormula().toUnicode(), false);
					foleditor = answerView.getFOLEditor();
					view.getProblemView().add(getNewAnswerPanel(answerView));
					break;
					// Ill-formed and out-of-vocabulary answers echo the raw typed text in red and
					// get an empty answer field.
					case ILL_FORMED:
						feedbackText = "Ill-formed response: \"" + currentAnswerText + "\".";
						label = new JLabel(feedbackText);
						label.setForeground(Color.red);
						view.getProblemView().add(label);
						answerView = new AnswerView(new AnswerSubmittedAction(Controller.this), false);
						foleditor = answerView.getFOLEditor();
						view.getProblemView().add(getNewAnswerPanel(answerView));
						break;
					case OUT_OF_VOCABULARY:
						feedbackText = "Out of vocabulary: \"" + currentAnswerText + "\".";
						label = new JLabel(feedbackText);
						label.setForeground(Color.red);
						view.getProblemView().add(label);
						answerView = new AnswerView(new AnswerSubmittedAction(Controller.this), false);
						foleditor = answerView.getFOLEditor();
						view.getProblemView().add(getNewAnswerPanel(answerView));
						break;
					// Any other result adds nothing and leaves feedbackText null in the FEEDBACK
					// log line.
					default:
						break;
			}
			
			logEvent("FEEDBACK", feedbackPolicy.getFeedbackType().toString(), feedbackText, "");
				
			answerView.focusField();
			view.getRootPane().setDefaultButton(answerView.getSubmitButton());
			view.getParent().validate();
		}
	}
	
	/**
	 * Wraps the answerView field, not the parameter, in a panel with a 10-pixel empty border and
	 * adds it to the problem view. Callers assign the field first, so the two are the same view.
	 */
	private Container getNewAnswerPanel(AnswerView answerView) {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(this.answerView, BorderLayout.CENTER);
		view.getProblemView().add(panel);
		return panel;
	}

	/**
	 * Plato checks this before building the main panel. False means the natural-language generator
	 * is not connected, and getInitializationMessage supplies the text shown instead.
	 */
	public boolean initialized() {
		return nlgen.isConnected();
	}
	
	public String getInitializationMessage() {
		return "Unable to connect to Openface server";
	}
	
	/**
	 * Synchronized because worker threads and the event thread both log and append to loglist. The
	 * per-event keys are set only around one info call and then removed, so later lines on the
	 * same thread carry only the session id. Problem id 0 means no problem has been generated yet.
	 */
	private synchronized void logEvent(String eventType, String message1, String message2, String message3) {
		// The event thread does not inherit the MDC from the thread that put it, whenever it was created.
		MDC.put("session-id", new Integer(sessionIdentifier));
		MDC.put("event-type", eventType);
		MDC.put("problem-id", (null != currentProblem ? (currentProblem.getProblemId()).intValue() : 0));
		MDC.put("message-1", message1);
		MDC.put("message-2", message2);
		MDC.put("message-3", message3);
		// The message is the three parts joined by single spaces; a null part prints as "null".
		Logger.getLogger(Controller.class).info(message1 + " " + message2 + " " + message3);
		loglist.add(new Event(eventType, 
				(null != currentProblem ? (currentProblem.getProblemId()).intValue() : 0),
				message1, message2, message3));
		MDC.remove("event-type");
		MDC.remove("problem-id");
		MDC.remove("message-1");
		MDC.remove("message-2");
		MDC.remove("message-3");
	}

	public void actionPerformed(ActionEvent e) {
		// Combo box for selecting the feedback type, or a vocabulary item to insert
		Object source = e.getSource();
		
		// Only the two labels below change the feedback type; any other selection is ignored.
		if (JComboBox.class.isInstance(source)) {
			JComboBox box = (JComboBox) source;
			String s = (String) box.getSelectedItem();
			if ("Flag".equals(s)) {
				setFeedbackType(FeedbackType.FLAG);
			} else if ("Back Translation".equals(s)) {
				setFeedbackType(FeedbackType.BACKTRANS);
			}
		} else if (e instanceof VocabularyEvent) {
			VocabularyItem item = ((VocabularyEvent) e).vocabItem; 
			// Only FOLTextElement items are inserted. Until the first answer field exists,
			// foleditor is null and the item is dropped.
			if (item instanceof FOLTextElement) {
				if (null != foleditor) {
					foleditor.insertText((FOLTextElement) item);
				}
			}
		}
	}
	
	public void closing() {
		// The END message is the session length in milliseconds since construction.
		logEvent("END", (new Long(System.currentTimeMillis() - sessionStartAt)).toString() + "ms", 
				"", "");
		showSessionLog();
	}

	/**
	 * Prints every event of this session to standard output, in the order logged, between
	 * separator lines.
	 */
	public void showSessionLog() {		
		System.out.println("========================================");
		System.out.println("Session Log for session# " + sessionIdentifier);
		
		for (Event e : loglist) {
			System.out.println(e);
		}
		
		System.out.println("========================================");
	}
	
	/**
	 * Returns the two launch arguments joined by "@", or "Unknown user".
	 */
	public String getUserName() {
		return userHost;
	}
}
