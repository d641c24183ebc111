package com.lanlevia.forms.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.common.ui.controls.LanleViaImageView;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.logging.EventTracker;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.folio.ui.FolioFragment;
import com.lanlevia.forms.core.CatalogueEditor;
import com.lanlevia.forms.core.Element;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;
import com.lanlevia.forms.core.IAnswer;
import com.lanlevia.forms.core.IAnswerChangedListener;
import com.lanlevia.forms.core.IRepeatable;
import com.lanlevia.forms.core.RepeatableGroup;
import com.lanlevia.forms.core.ui.FormResponseCacheType;
import com.lanlevia.forms.core.ui.IFormResponseCache;
import com.lanlevia.forms.service.GetFileDataRequest;
import com.lanlevia.forms.service.GetFileDataResponse;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * View base para o layout de pergunta de um Form Element.
 * A view é criada em {@link #createView(Context)}, que delega a parte específica de cada
 * elemento ao método {@link #internalCreateView(Context)}.
 */
public abstract class ElementView extends BaseElementView {


    /**
     * guarda o icon ic_info
     */
    private Drawable folioIconDrawable;

    /**
     * guarda o icone de informação
     */
    private ImageView folioIcon;

    /** guarda as configurações de layout */
    private static final RelativeLayout.LayoutParams layoutParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    static {
        // These params are static and shared by every element view. They place the inner view
        // below the question and to the left of the icon container in the layout from getLayoutId.
        layoutParameters.addRule(RelativeLayout.BELOW, R.id.formElementQuestion);
        layoutParameters.addRule(RelativeLayout.LEFT_OF, R.id.iconsContainer);
    }

    /** guarda model de resposta */
    private ElementResponse response;

    /** guarda model de elemento */
    private Element element;

    /** guarda o tema do elemento */
    protected ThemeDetails themeDetails;

    /** guarda pergunta atual do elemento */
    private String questionText;

    /** texto da pergunta */
    private TextView labelView;
    /** texto de validação */
    private TextView validationView;

    /** margem à esquerda da imagem da pergunta */
    private View questionImageLeftMarginView;

    /** imagem da pergunta */
    private LanleViaImageView questionImageView;

    /** progresso - loading do image */
    private ProgressBar questionProgressBar;

    /** imagem default */
    private View defaultImageView;

    /** texto default */
    private View defaultTextView;

    /**
     * Root inflated by createView. It is null until then, and bind and the theme helpers rely on
     * it.
     */
    private View view;

    /**
     * Assigned in bind, so isBusy, setBusy and getFormResponseCacheType must not be called before
     * the first bind.
     */
    protected IFormResponseCache formResponseCache;

    protected ImageView barcodeButton;
    protected ImageView standardPhrasesButton;

    protected CaptureFragmentBase captureFragment;
    private Fragment hostFragment;

    @Override
    public ElementResponse getElementResponse() {
        return response;
    }

    protected Element getElement() {
        return element;
    }

    /**
     * Abre o folio contextual do elemento
     */
    private View.OnClickListener folioViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            captureFragment.launchContextualFolio(getElement());
        }
    };

    /**
     * guarda o estado de alteração da resposta
     */
    private boolean answerChanged = false;

    /**
     * guarda o listener de alteração de resposta
     */
    private IAnswerChangedListener answerChangedListener = new WeakReference<IAnswerChangedListener>(new IAnswerChangedListener() {
        @Override
        public void changed(IAnswer answer) {
            // Marks the answer as changed, so the next bind refreshes the view even when the same
            // response object is passed again.
            answerChanged = true;
        }
    }).get();

    /**
     * Prepara a view
     * @param context context da aplicação
     * @return View criada
     */
    @Override
    public View createView(Context context) {
        // A null context fails here with a clear message instead of inside View.inflate.
        if (context == null) throw new IllegalArgumentException("context");

        // cria uma nova view baseada no elemento layout
        view = View.inflate(context, getLayoutId(), null);

        crashReporter = ServiceLocator.getDefault().getInstance(EventTracker.class);

        // recebe e aplica a view com o nome do elemento
        labelView = (TextView) view.findViewById(R.id.formElementLabelTextView);
        // recebe e aplica a view com a validação do elemento
        validationView = (TextView) view.findViewById(R.id.formElementValidationTextView);
        // recebe e aplica a view com margens na imagem da pergunta do elemento
        questionImageLeftMarginView = view.findViewById(R.id.formElementQuestionLeftMarginView);
        // recebe e aplica a view com imagem da pergunta do elemento
        questionImageView = (LanleViaImageView) view.findViewById(R.id.formElementQuestionImageView);
        // recebe e aplic a view com progress bar a pergunta do elemento
        questionProgressBar = (ProgressBar) view.findViewById(R.id.formElementQuestionProgressBar);
        // recebe e aplica a view com imagem default a pergunta do elemento
        defaultImageView = view.findViewById(R.id.formElementQuestionDefaultImageView);
        // recebe e aplica a view com texto default a pergunta do elemento
        defaultTextView = view.findViewById(R.id.formElementQuestionDefaultTextView);

        // Runs after the shared child views are looked up, so subclasses can use them here.
        // barcodeButton, standardPhrasesButton and folioIcon are still null at this point.
        View v = internalCreateView(context);
        if (v != null) {
            RelativeLayout root = (RelativeLayout) view.findViewById(R.id.formElementLayout);
            // Index 1 puts the element-specific view right after the first child of
            // formElementLayout, using the shared layoutParameters.
            root.addView(v, 1, layoutParameters);
        }

        barcodeButton = (ImageView) view.findViewById(R.id.formBarcodeScanButton);
        standardPhrasesButton = (ImageView)view.findViewById(R.id.listButton);

        folioIconDrawable = view.getContext().getResources().getDrawable(R.drawable.ic_info);
        folioIcon = (ImageView) view.findViewById(R.id.formQuestionFolioIcon);
        // mutate() gives this view its own drawable state. Without it, the color filter set later
        // would also tint the icon in other element views built from the same resource.
        folioIcon.setImageDrawable(folioIconDrawable.mutate());
        folioIcon.setOnClickListener(folioViewListener);

        return view;
    }

    /**
     * Vincula o elemento de resposta à view.
     * A view é preparada através do método {@link #createView(Context)} logo o método bind não deve recriar tudo novamente.
     * @param elementResponse model de resposta para vincular a view.
     * @param captureFragment fragmento de captura do formulário
     * @param hostFragment fragmento carregando a view
     * */
    @Override
    public void bind(ElementResponse elementResponse, CaptureFragmentBase captureFragment,
                     Fragment hostFragment, boolean forceUpdate, IFormResponseCache formResponseCache) {

        this.captureFragment = captureFragment;
        this.hostFragment = hostFragment;
        this.formResponseCache = formResponseCache;

        // This is an identity comparison: an equal but different response object still counts as a
        // new binding.
        boolean elementsMatch = elementResponse == response;
        // Se a questão necessita de uma atualização (resetada) ou não possuem os mesmos "dados"...
        if (forceUpdate || answerChanged || !elementsMatch) {
            answerChanged = false;
            // Removing before adding keeps the listener registered only once, even when the same
            // answer is bound repeatedly.
            if (response != null && !elementsMatch)
                response.getAnswer().removeChangeListener(answerChangedListener);
            elementResponse.getAnswer().removeChangeListener(answerChangedListener);
            elementResponse.getAnswer().addChangeListener(answerChangedListener);
            response = elementResponse;
            element = response.getElement();
            // pega os dados de themas do elemento para aplicar na view
            themeDetails = element.getThemeDetails();
            // pega e altera o texto da pergunta do elemento
            this.questionText = response.getDisplayQuestionText();
            // aplica as cores e o texto da pergunta
            applyColorsAndSetText();

            // aplica em um icone de informação se existe uma pergunta feita para a view do elemento
            setFolioIconDrawable(themeDetails.getElementTextColor());

            // atualiza a view do nível interno para a popular valores, campos, ou alteração de layout
            internalBind(elementResponse);

            // carrega a imagem da pergunta quando a resposta vinculada mudou
            if (!elementsMatch)
                loadQuestionImage();
        }

        // caso existam mensagens, junta as mesmas, caso contrário string vazia
        final String validation = elementResponse.hasMessages() ? buildValidationMessage(elementResponse.getMessages()) : "";
        // propaga a mensagem para o textView de validação
        setValidationMessage(validation);
    }

    /**
     * bind intermediário, ciente do processo de aplicar layout custom a view
     * @param elementResponse bind model resposta
     */
    protected void internalBind(ElementResponse elementResponse) {
    }

    /**
     * Cria uma view nativa de elementos derivados a partir {@link #createView(Context)}.
     * @param context Instancia da aplicação.
     */
    protected abstract View internalCreateView(Context context);

    /**
     * Valor Id da view.
     * Por padrão retorna o ID original.
     * @return layout_id
     */
    protected int getLayoutId() {
        return R.layout.form_element;
    }

    /**
     * Aplica a view as configurações do elemento via resposta,
     * incluindo cores e visualização de texto.
     */
    private void applyColorsAndSetText() {
        // configura o fundo da view com o tema do elemento
        FormThemeHelper.setBackground(themeDetails, view);

        // configura a cor da questão do elemento com base na view de texto
        FormThemeHelper.setQuestionColor(themeDetails, labelView);

        // configura a pergunta da resposta do elemento, pra texto da label da view do elemento
        CharSequence styledLabelText = FormThemeHelper.getStyledLabelText(response.getAttributedQuestion());
        labelView.setText(styledLabelText != null ? styledLabelText : response.getDisplayQuestionText());

    }

    /**
     * Mostra ou esconde o icone de informação (folio) da questão do elemento,
     * ajustando a margem do texto da pergunta.
     * @param elementTextColor cor do texto do elemento
     */
    protected void setFolioIconDrawable(int elementTextColor) {

        // The cast requires labelView to sit inside a LinearLayout. The right margin is changed in
        // place on its current params.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) labelView.getLayoutParams();

        // Mostra se no caso a gente tem Folio e não estamos em um GroupInstance + Catalogue
        boolean showFolioCriterias = element.hasElementFolios() &&
                !(response.getContext() instanceof  GroupInstanceResponse &&
                        ((RepeatableGroup)((GroupInstanceResponse)response.getContext()).getElement()).getGroupEditor() instanceof  CatalogueEditor);

        // Exige uma view de folio ou folio apenas externo; quando a view existe, ela deve possuir critérios
        if (showFolioCriterias && (getFolioFragment() != null || element.isElementFolioOnlyExternal())
                && (getFolioFragment() == null || getFolioFragment().hasCriteria())) {
            // The icon is shown only when all of these hold: the element has folios; it is not
            // inside a group instance whose repeatable group uses a CatalogueEditor; and either a
            // folio drawer exists with criteria, or no drawer exists and the element is
            // folio-only-external. The wider margin keeps the question text clear of the icon.
            params.rightMargin = view.getResources().getDimensionPixelSize(R.dimen.questionFolioTextMarginRight);
            // SRC_IN tints the info icon to the element's text color while keeping its shape.
            folioIcon.getDrawable().setColorFilter(new PorterDuffColorFilter(elementTextColor, PorterDuff.Mode.SRC_IN));
            folioIcon.setVisibility(View.VISIBLE);
            FormThemeHelper.setOvalBackground(themeDetails, folioIcon);
        } else {
            // Without the icon, the text uses the normal element padding.
            params.rightMargin = view.getResources().getDimensionPixelSize(R.dimen.elementViewPaddingRight);
            folioIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Recebe o status de ocupação do cache de respostas
     * @return boolean
     */
    public boolean isBusy() {
        // Valid only after bind has set formResponseCache.
        return formResponseCache.isBusy();
    }

    /**
     * Seta o status de ocupação do cache de respostas
     * @param busy boolean
     */
    public void setBusy(boolean busy) {
        formResponseCache.setBusy(busy);
    }

    /**
     * Retorna a instância da folio view
     * @return FolioFragment do drawer, ou null
     */
    private FolioFragment getFolioFragment() {
        // Returns null when no folio drawer is present. captureFragment must already have been set
        // by bind.
        return (FolioFragment)
                captureFragment.getFragmentManager().findFragmentById(R.id.folioDrawerFragment);
    }

    /**
     * Stores answerView's list position in the host fragment's scroll state, or -1 when answerView
     * is null. The host fragment must be a com.lanlevia.common.ui.Fragment.
     */
    public void setSelectedPosition(View answerView) {
        com.lanlevia.common.ui.Fragment currentFragment = (com.lanlevia.common.ui.Fragment) getHostFragment();

        currentFragment.getListScrollPosition()
                .setSelectedPosition(answerView == null ? -1 : currentFragment.getListViewForScrolling().getPositionForView(answerView));
    }

    public Fragment getHostFragment() {
        return hostFragment;
    }

    /**
     * Encontra e define a mensagem de validação
     * @param validationMessage mensagem de validação
     */
    protected void setValidationMessage(String validationMessage) {
        validationView.setText(validationMessage);
        // Null or empty text hides the validation line so it takes no space.
        validationView.setVisibility(validationMessage != null && validationMessage.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Junta as mensagens de validação, separadas por quebra de linha (\n).
     * @return Mensagem de validação
     */
    private String buildValidationMessage(List<String> messages) {
        StringBuilder builder = new StringBuilder();
        // Example: ["Required", "Too long"] becomes "Required\nToo long", with no trailing
        // newline. An empty list gives "".
        for (int i = 0; i <= messages.size() - 1; i++) {
            builder.append(messages.get(i));
            if (i + 1 < messages.size())
                builder.append("\n");
        }

        return builder.toString();
    }

    /**
     * Indica se a view existe e não está GONE
     * */
    private boolean isViewVisible(View v) {
        return v != null && v.getVisibility() != View.GONE;
    }

    /**
     * Mostra a margem da imagem da questão quando algum botão de icone está visível
     * */
    private void setQuestionImageMargin() {
        // The margin appears when either icon button exists and is not GONE. A missing button
        // counts as hidden.
        boolean hasIconVisibility = isViewVisible(barcodeButton) || isViewVisible(standardPhrasesButton);
        questionImageLeftMarginView.setVisibility(hasIconVisibility ? View.VISIBLE : View.GONE);
    }

    /**
     *  Carrega a imagem da pergunta do elemento
     **/
    private void loadQuestionImage() {
        // configura a margem da imagem da pergunta
        setQuestionImageMargin();

        // chave que identifica este carregamento na view de imagem
        final UUID guid = UUID.randomUUID();
        // pega o ID da imagem da pergunta do elemento a partir do elemento
        final UUID imageId = element.getImageId();
        // Configura a image null para o resetar possíveis imagens antigas
        questionImageView.setImageDrawable(null);
        // Registra uma chave para ser confirmada com o resultado do IDs
        questionImageView.setTag(R.id.imageViewCallbackGuidTag, guid);
        // Configura a cor do progresso
        FormThemeHelper.tintProgressBar(themeDetails, questionProgressBar);

        // Cancels the previous load's decode task, if one is still running, so it cannot put an
        // older image into this view.
        AsyncTask currentAssociatedTask = (AsyncTask) questionImageView.getTag(R.id.listViewItemAsyncTaskTag);
        if (currentAssociatedTask != null) {
            currentAssociatedTask.cancel(true);
        }
        questionImageView.setTag(R.id.listViewItemAsyncTaskTag, null);

        // With an image id, the image and progress bar start visible. Without one, the image,
        // progress bar and default placeholder are all hidden.
        boolean imageVisibility = imageId != null;
        boolean progressBarVisibility = imageId != null;
        boolean defaultImageVisibility = false;

        // Configura a pergunta com os argumentos de visibilidade
        setQuestionViewsVisibility(imageVisibility, progressBarVisibility, defaultImageVisibility);

        // sem imagem, não há nada a carregar
        if (imageId == null) {
            return;
        }

        // busca os dados da imagem; ignora o resultado se outro carregamento já foi iniciado na view,
        // e mostra a imagem default quando não for possível carregar a imagem
        sendRequest(new GetFileDataRequest(imageId), new LoadCompleteListener<GetFileDataRequest, GetFileDataResponse>() {
            @Override
            public void loadComplete(RequestResult<GetFileDataRequest, GetFileDataResponse> restulObject) {
                // The result is stale when another load has stamped a newer guid on the view since
                // this request was sent.
                if (!isProperCallbackLoaded(guid, questionImageView))
                    return;

                GetFileDataResponse response = restulObject.getResponse();

                AsyncTask currentAssociatedTask = UIUtils.getImageFile(response.getFileData(), new MessageHandler<Object>() {
                    @Override
                    public void perform(Object result) {
                        // Checked again because a new load may have started while the file data
                        // was being decoded.
                        if (!isProperCallbackLoaded(guid, questionImageView))
                            return;

                        final boolean success = result != null;
                        // A null result shows the default image and text, while a decoded result
                        // shows the image. The progress bar hides in both cases.
                        setQuestionViewsVisibility(success, false, !success);

                        if (!success)
                            return;

                        // A decoded object the view cannot display also falls back to the default
                        // image and text.
                        if (!questionImageView.setImageObject(result)) {
                            setQuestionViewsVisibility(false, false, true);
                        }

                    }
                });

                // Stored so the next loadQuestionImage can cancel this decode.
                questionImageView.setTag(R.id.listViewItemAsyncTaskTag, currentAssociatedTask);
            }
        });
    }

    /**
     * Define a visibilidade das views da imagem da pergunta
     * @param imageVisibility a imagem está visível
     * @param progressBarVisibility a barra de progresso
     * @param defaultImageVisibility a imagem e o texto default
     * */
    private void setQuestionViewsVisibility(boolean imageVisibility, boolean progressBarVisibility, boolean defaultImageVisibility) {
        questionImageView.setVisibility(imageVisibility ? View.VISIBLE : View.GONE);
        questionProgressBar.setVisibility(progressBarVisibility ? View.VISIBLE : View.GONE);
        defaultImageView.setVisibility(defaultImageVisibility ? View.VISIBLE : View.GONE);
        defaultTextView.setVisibility(defaultImageVisibility ? View.VISIBLE : View.GONE);
    }

    protected boolean isProperCallbackLoaded(UUID guid, View imageView) {
        // True only while the view's guid tag still equals the one stamped for this load. A null
        // tag never matches.
        return guid.equals(imageView.getTag(R.id.imageViewCallbackGuidTag));
    }

    /**
     * Atualiza o menu de opções da activity do fragmento
     */
    public void refreshOptionsMenu() {
        // The host fragment has no activity while detached, and the menu is then left alone.
        if (hostFragment.getActivity() != null)
            hostFragment.getActivity().invalidateOptionsMenu();
    }

    public FormResponseCacheType getFormResponseCacheType() {
        return formResponseCache.getType();
    }
}
