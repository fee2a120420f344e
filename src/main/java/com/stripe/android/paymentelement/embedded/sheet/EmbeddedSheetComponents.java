/*
 * Builds and holds the object graph behind EmbeddedSheetComponent. The factory creates a
 * SheetComponentImpl, whose constructor runs five initialize methods in a fixed order. Each method
 * stores providers in fields that later methods read as inputs, so a step that reads a field set
 * by a later step would receive null. The accessor methods and inject pull objects from those
 * fields. Two nested components, created on demand through small factories that keep a reference
 * to the parent, build a few providers of their own on top of the parent's provider fields.
 */
package com.stripe.android.paymentelement.embedded.sheet;

import A8.I_2;

import Da.h_2;
import Da.i_2;

import I9.o_2;

import N8.B_2;
import N8.D_2;
import N8.E_2;
import N8.M_2;
import N8.N_2;
import N8.O_2;
import N8.P_2;
import N8.Q_2;
import N8.V_2;
import N8.W_2;
import N8.Z_2;
import N8.a0_2;

import S8.A_2;
import S8.F_2;
import S8.k_2;
import S8.s_2;
import S8.u_2;
import S8.v_2;
import S8.w_2;
import S8.x_2;
import S8.y_2;
import S8.z_2;

import U8.m_2;

import X7.H_2;
import X7.T_2;

import android.app.Application;

import androidx.lifecycle.Y_2;

import com.stripe.android.googlepaylauncher.l_2;
import com.stripe.android.paymentsheet.analytics.EventReporter;

import f9.K_2;
import f9.p_2;
import f9.q_2;
import f9.r_2;

import i9.C_2;

import u8.j_2;

import w7.t_2;

import x8.i0_2;

/**
 * Wires the providers behind {@link EmbeddedSheetComponent}.
 */
public abstract class EmbeddedSheetComponents {
    /**
     * Returns a new stateless ComponentFactoryImpl on every call, so callers never share a factory
     * instance.
     */
    public static EmbeddedSheetComponent.Factory factory() {
        return new ComponentFactoryImpl();
    }

    /**
     * Holds no fields; every create call starts a graph from scratch.
     */
    private static final class ComponentFactoryImpl implements EmbeddedSheetComponent.Factory {
        @Override
        public EmbeddedSheetComponent create(
                j_2 configuration,
                String clientSecret,
                boolean isProductionMerchant,
                Integer statusBarColor,
                B8.g_2 customerStateHolder,
                String walletsContainerIdentifier,
                Application application,
                Y_2 lifecycleOwner,
                i0_2 savedStateHandle
        ) {
            // Seven of the nine inputs go through h_2.b before use; statusBarColor and
            // savedStateHandle are passed on without it.
            h_2.b(configuration);
            h_2.b(clientSecret);
            h_2.b(isProductionMerchant);
            h_2.b(customerStateHolder);
            h_2.b(walletsContainerIdentifier);
            h_2.b(application);
            h_2.b(lifecycleOwner);
            // The five module objects are created here on every call, so two components built by
            // this factory share none of them. Arguments are positional and must match
            // SheetComponentImpl's constructor order; isProductionMerchant is autoboxed from
            // boolean to Boolean there.
            return new SheetComponentImpl(
                    new s7.a_2(),
                    new A8.g_2(),
                    new p_2(),
                    new s7.g_2(),
                    new M_2(),
                    configuration,
                    clientSecret,
                    isProductionMerchant,
                    statusBarColor,
                    customerStateHolder,
                    walletsContainerIdentifier,
                    application,
                    lifecycleOwner,
                    savedStateHandle
            );
        }
    }

    /**
     * Each field holds one provider or one unwrapped factory object, assigned during construction
     * and read again by later initialize steps, the accessor methods and the nested components.
     * The fields are non-final because the helper methods, not the constructor body, assign them.
     */
    private static final class SheetComponentImpl implements EmbeddedSheetComponent {
        /**
         * Declaration order of these fields is irrelevant; only the order in which the initialize
         * methods assign them matters.
         */
        i_2 elementsSessionRepositoryProvider;
        i_2 googlePayLauncherFactoryProvider;
        i_2 sessionRepositoryProvider;
        i_2 googlePayRegistrationProvider;
        i_2 sheetHandlerProvider;
        i_2 idlingResourceProvider;
        i_2 stateHolderProvider;
        i_2 requestActionFactoryProvider;
        i_2 paymentMethodsProvider;
        i_2 tokenManagerProvider;
        i_2 embeddedInitialProvider;
        i_2 apiIntentFactoryProvider;
        i_2 embeddedStateProvider;
        i_2 lifecycleScopeProvider;
        i_2 formHelperProvider;
        i_2 bootstrapHandlerProvider;
        i_2 formInteractorProvider;
        i_2 interceptorConfigurationProvider;
        i_2 intentCallbackProvider;
        i_2 intentConfirmationInterceptorProvider;
        i_2 paymentCallbackProvider;
        i_2 registeredDefinitionsProvider;
        i_2 analyticsCallbackProvider;
        i_2 exchangeDelegateProvider;
        i_2 requestOptionsProvider;
        i_2 intentSecretForceRefreshProvider;
        i_2 intentDefinitionProvider;
        i_2 refreshHandlerProvider;
        /**
         * Set from V_2.a in initializeStateProviders and handed to W_2.b, which yields
         * externalMethodDefinitionProvider; the same pattern holds for the other concretely typed
         * definition fields below.
         */
        V_2 externalMethodDefinition;
        i_2 shippingInitProvider;
        i_2 externalMethodDefinitionProvider;
        i_2 dispatcherProvider;
        i_2 definitionRegistryProvider;
        i_2 customerStateHolderProvider;
        D_2 customMethodDefinition;
        i_2 tapToAddProvider;
        i_2 customMethodDefinitionProvider;
        i_2 callbackContainerProvider;
        N8.g_2 savedMethodDefinition;
        i_2 paymentCallbackHandlerProvider;
        i_2 savedMethodDefinitionProvider;
        i_2 shopperStateRepositoryProvider;
        Z_2 walletMethodDefinition;
        i_2 onDestroyActivityProvider;
        i_2 walletMethodDefinitionProvider;
        i_2 childCoroutineScopeProvider;
        N8.d_2 linkDefinition;
        i_2 activityStackTrackerProvider;
        i_2 linkDefinitionProvider;
        /**
         * The unwrapped f8.b_2 object; its Da.d_2.c wrapper goes into injectorKeyProvider, which
         * is the field the configured component reads.
         */
        i_2 injectorKeyFactory;
        i_2 confirmationDefinitionsProvider;
        i_2 injectorKeyProvider;
        com.stripe.android.payments.paymentlauncher.f_2 paymentLauncherFactory;
        i_2 generateAddressJsonFactory;
        i_2 coroutineScopeProvider;
        i_2 paymentLauncherFactoryProvider;
        i_2 generateAddressJsonProvider;
        i_2 lifecycleOwnerProvider;
        i_2 statusBarColorProvider;
        i_2 sheetStateProvider;
        i_2 launcherComponentFactoryProvider;
        i_2 configurationProvider;
        i_2 linkStoreProvider;
        i_2 sheetConfigurationProvider;
        i_2 configuredComponentFactoryProvider;
        i_2 paymentSheetProvider;
        i_2 configuredComponentProvider;
        i_2 applicationProvider;
        i_2 sheetViewModelComponentFactoryProvider;
        i_2 contextProvider;
        i_2 linkRegistrationProvider;
        i_2 workContextProvider;
        i_2 googlePayRepositoryProvider;
        i_2 requestExecutorProvider;
        i_2 addressStoreProvider;
        i_2 analyticsDataProvider;
        i_2 addressFormatterProvider;
        i_2 paymentConfigurationProvider;
        i_2 byAddressModelProvider;
        i_2 publishableKeyProvider;
        i_2 displayResourcesProvider;
        i_2 requestFactoryProvider;
        i_2 analyticsTrackerProvider;
        i_2 walletsContainerIdentifierProvider;
        i_2 applicationInfoProvider;
        i_2 walletsContainerProvider;
        i_2 launcherRegistryProvider;
        i_2 environmentProvider;
        i_2 authenticationDefinitionProvider;
        i_2 eventReporterFactory;
        i_2 verificationDefinitionProvider;
        i_2 eventReporterProvider;
        i_2 takeoverDefinitionProvider;
        i_2 moduleConfigurationProvider;
        i_2 walletsLauncherProvider;
        i_2 stripeRepositoryProvider;
        i_2 walletsDefinitionProvider;
        i_2 errorReporterProvider;
        i_2 hCaptchaPassiveProvider;
        i_2 networkSessionRepositoryProvider;
        i_2 hCaptchaDefinitionProvider;
        i_2 coreModuleDependencyProvider;
        i_2 userAnalyticsRepositoryProvider;
        i_2 stripeAccountIdProvider;
        /**
         * Built from l_2.a in initializeHandlerProviders and then passed to U7.f_2.b to produce
         * googlePayLauncherFactoryProvider.
         */
        l_2 googlePayLauncherFactory;

        // Self reference handed to the nested factories.
        private final SheetComponentImpl component;

        /**
         * Passes the same fourteen arguments to each of five helper methods, in the order core,
         * state, confirmation, handler and activity. The order is required: for example the state
         * step reads contextProvider and publishableKeyProvider set in the core step, and the
         * handler step reads sheetViewModelComponentFactoryProvider set in the confirmation step.
         */
        SheetComponentImpl(
                s7.a_2 coreCommonModule,
                A8.g_2 paymentSheetConfigurationModule,
                p_2 instantiableSheetModule,
                s7.g_2 coreModule,
                M_2 injectionModule,
                j_2 configuration,
                String clientSecret,
                Boolean isProductionMerchant,
                Integer statusBarColor,
                B8.g_2 customerStateHolder,
                String walletsContainerIdentifier,
                Application application,
                Y_2 lifecycleOwner,
                i0_2 savedStateHandle
        ) {
            // Assigned before any helper runs, so the anonymous providers built in
            // initializeConfirmationProviders, which read this field when get is called, find a
            // non-null parent.
            this.component = this;
            initializeCoreProviders(
                    coreCommonModule,
                    paymentSheetConfigurationModule,
                    instantiableSheetModule,
                    coreModule,
                    injectionModule,
                    configuration,
                    clientSecret,
                    isProductionMerchant,
                    statusBarColor,
                    customerStateHolder,
                    walletsContainerIdentifier,
                    application,
                    lifecycleOwner,
                    savedStateHandle
            );
            // Needs the core step's context, publishable key, stripe account id, event reporter,
            // sheet state and payment sheet providers.
            initializeStateProviders(
                    coreCommonModule,
                    paymentSheetConfigurationModule,
                    instantiableSheetModule,
                    coreModule,
                    injectionModule,
                    configuration,
                    clientSecret,
                    isProductionMerchant,
                    statusBarColor,
                    customerStateHolder,
                    walletsContainerIdentifier,
                    application,
                    lifecycleOwner,
                    savedStateHandle
            );
            // Needs intentDefinitionProvider and the external, custom, saved and wallet definition
            // providers set in the state step.
            initializeConfirmationProviders(
                    coreCommonModule,
                    paymentSheetConfigurationModule,
                    instantiableSheetModule,
                    coreModule,
                    injectionModule,
                    configuration,
                    clientSecret,
                    isProductionMerchant,
                    statusBarColor,
                    customerStateHolder,
                    walletsContainerIdentifier,
                    application,
                    lifecycleOwner,
                    savedStateHandle
            );
            // Needs the confirmation step's view-model component factory, link store and the
            // registered-set entries that registeredDefinitionSet collects from inside this step.
            initializeHandlerProviders(
                    coreCommonModule,
                    paymentSheetConfigurationModule,
                    instantiableSheetModule,
                    coreModule,
                    injectionModule,
                    configuration,
                    clientSecret,
                    isProductionMerchant,
                    statusBarColor,
                    customerStateHolder,
                    walletsContainerIdentifier,
                    application,
                    lifecycleOwner,
                    savedStateHandle
            );
            // Needs dispatcherProvider, callbackContainerProvider and
            // shopperStateRepositoryProvider, which the handler step sets.
            initializeActivityProviders(
                    coreCommonModule,
                    paymentSheetConfigurationModule,
                    instantiableSheetModule,
                    coreModule,
                    injectionModule,
                    configuration,
                    clientSecret,
                    isProductionMerchant,
                    statusBarColor,
                    customerStateHolder,
                    walletsContainerIdentifier,
                    application,
                    lifecycleOwner,
                    savedStateHandle
            );
        }

        /**
         * Builds the base providers that every later step reads: lifecycle owner, configuration,
         * sheet state, payment sheet, context, work context, request executor and factory,
         * publishable key, event reporter, error reporter, repositories and stripe account id.
         * Several fields are assigned inside another call's argument list so they exist before the
         * enclosing provider is built.
         */
        private void initializeCoreProviders(
                s7.a_2 coreCommonModule,
                A8.g_2 paymentSheetConfigurationModule,
                p_2 instantiableSheetModule,
                s7.g_2 coreModule,
                M_2 injectionModule,
                j_2 configuration,
                String clientSecret,
                Boolean isProductionMerchant,
                Integer statusBarColor,
                B8.g_2 customerStateHolder,
                String walletsContainerIdentifier,
                Application application,
                Y_2 lifecycleOwner,
                i0_2 savedStateHandle
        ) {
            this.coroutineScopeProvider = Da.d_2.c(k_2.a());
            // lifecycleOwnerProvider is assigned inside this statement, so it is already set when
            // the payment sheet provider on the next statement reuses it.
            this.sheetStateProvider = Da.d_2.c(F_2.a(this.lifecycleOwnerProvider = Da.f_2.a(lifecycleOwner)));
            // The assignment expression yields the stored provider, and the cast gives it the
            // concrete S8.g_2 type that u_2.a takes; if S8.g_2.a returned another type the cast
            // would throw ClassCastException.
            S8.g_2 sheetConfiguration = (S8.g_2) (this.sheetConfigurationProvider =
                    S8.g_2.a(this.configurationProvider = Da.f_2.a(configuration)));
            this.paymentSheetProvider = Da.d_2.c(u_2.a(this.lifecycleOwnerProvider, this.sheetStateProvider,
                    sheetConfiguration));
            this.contextProvider = S8.l_2.a(this.applicationProvider = Da.f_2.a(application));
            // workContextProvider is assigned inside the argument list here and reused later by
            // analytics data, the repositories, the error reporter chain and the nested configured
            // component.
            this.requestExecutorProvider = t_2.a(this.workContextProvider = s7.c_2.a(coreCommonModule, w_2.a()),
                    s_2.a());
            this.analyticsDataProvider = K_2.a(this.contextProvider, s_2.a(), this.workContextProvider);
            // paymentConfigurationProvider is assigned while building the argument, so it exists
            // before publishableKeyProvider; stripeAccountIdProvider at the end of this method is
            // derived from the same paymentConfigurationProvider.
            r_2 publishableKey = (r_2) (this.publishableKeyProvider = r_2.a(instantiableSheetModule,
                    this.paymentConfigurationProvider = q_2.a(instantiableSheetModule, this.contextProvider)));
            this.requestFactoryProvider = A8.f_2.a(this.contextProvider, publishableKey, y_2.a());
            this.walletsContainerProvider = A_2.a(this.walletsContainerIdentifierProvider =
                    Da.f_2.a(walletsContainerIdentifier));
            this.environmentProvider = A7.l_2.a(this.contextProvider);
            // eventReporterFactory keeps the unwrapped factory built from ten inputs, while
            // eventReporterProvider holds its Da.d_2.c wrapper; every consumer in this class,
            // including activity injection, reads the wrapper.
            this.eventReporterProvider = Da.d_2.c(this.eventReporterFactory =
                    com.stripe.android.paymentsheet.analytics.b_2.a(
                            this.contextProvider,
                            x_2.a(),
                            this.requestExecutorProvider,
                            this.analyticsDataProvider,
                            this.requestFactoryProvider,
                            v_2.a(),
                            this.walletsContainerProvider,
                            s_2.a(),
                            this.environmentProvider,
                            this.configurationProvider
                    ));
            A8.h_2 moduleConfiguration = (A8.h_2) (this.moduleConfigurationProvider =
                    A8.h_2.a(paymentSheetConfigurationModule));
            // Unlike networkSessionRepositoryProvider below, this repository provider is not
            // wrapped in Da.d_2.c; it takes the publishable key, module configuration, request
            // factory, request executor and work context built above.
            this.stripeRepositoryProvider = I_2.a(
                    this.contextProvider,
                    this.publishableKeyProvider,
                    moduleConfiguration,
                    s_2.a(),
                    y_2.a(),
                    this.requestFactoryProvider,
                    this.requestExecutorProvider,
                    this.workContextProvider
            );
            // Must precede the network session repository and every definition that takes
            // errorReporterProvider.
            c9.k_2 errorReporter = (c9.k_2) (this.errorReporterProvider =
                    c9.k_2.a(this.requestExecutorProvider, this.requestFactoryProvider));
            this.networkSessionRepositoryProvider = Da.d_2.c(A9.g_2.a(this.stripeRepositoryProvider,
                    this.paymentConfigurationProvider, this.workContextProvider, errorReporter, s_2.a(), y_2.a()));
            this.coreModuleDependencyProvider = s7.h_2.a(coreModule, this.workContextProvider, s_2.a());
            // Reads the same paymentConfigurationProvider as the publishable key, so both come
            // from one source.
            this.stripeAccountIdProvider = f9.s_2.a(instantiableSheetModule, this.paymentConfigurationProvider);
        }

        /**
         * Builds the session repository, the embedded state and form chain, the callback providers
         * and the method-definition providers. The embedded state, payment methods and sheet
         * handler depend on each other in a cycle, broken by creating two Da.c_2 objects first and
         * pairing them later through Da.c_2.a.
         */
        private void initializeStateProviders(
                s7.a_2 coreCommonModule,
                A8.g_2 paymentSheetConfigurationModule,
                p_2 instantiableSheetModule,
                s7.g_2 coreModule,
                M_2 injectionModule,
                j_2 configuration,
                String clientSecret,
                Boolean isProductionMerchant,
                Integer statusBarColor,
                B8.g_2 customerStateHolder,
                String walletsContainerIdentifier,
                Application application,
                Y_2 lifecycleOwner,
                i0_2 savedStateHandle
        ) {
            // Combined with networkSessionRepositoryProvider from the core step to form
            // sessionRepositoryProvider.
            A9.b_2 elementsSessionRepository = (A9.b_2) (this.elementsSessionRepositoryProvider = A9.b_2.a(
                    this.contextProvider, this.coreModuleDependencyProvider, this.publishableKeyProvider,
                    this.stripeAccountIdProvider));
            this.sessionRepositoryProvider = A9.l_2.a(this.networkSessionRepositoryProvider, elementsSessionRepository);
            // Created empty because the embedded-state chain below takes it as an input before the
            // provider it depends on exists; it is paired with the S8.d_2 provider at the end of
            // the form chain. Moving this after its first use would pass null into that chain.
            this.sheetHandlerProvider = new Da.c_2();
            this.stateHolderProvider = Da.d_2.c(z_2.a());
            // Same reason as sheetHandlerProvider: U8.p_2 needs it now, while its paired provider
            // is built from the embedded state created on the next statement.
            this.paymentMethodsProvider = new Da.c_2();
            // embeddedInitialProvider and embeddedStateProvider are both assigned inside this one
            // statement; U8.p_2 receives both Da.c_2 objects before either has been paired.
            i_2 embeddedState = this.embeddedStateProvider = Da.d_2.c(S8.i_2.a(this.embeddedInitialProvider =
                    U8.p_2.a(this.eventReporterProvider, this.sessionRepositoryProvider, this.sheetStateProvider,
                            this.paymentSheetProvider, this.sheetHandlerProvider, this.configurationProvider,
                            s_2.a(), this.stateHolderProvider, this.coroutineScopeProvider,
                            this.paymentMethodsProvider)));
            // Closes the first cycle: paymentMethodsProvider is paired with a U8.i_2 provider
            // built from embeddedState, which itself was built from paymentMethodsProvider.
            Da.c_2.a(this.paymentMethodsProvider, U8.i_2.a(embeddedState, this.configurationProvider,
                    this.paymentSheetProvider, this.sheetStateProvider, this.eventReporterProvider,
                    this.sheetHandlerProvider));
            // formHelper still receives the unpaired sheetHandlerProvider; pairing happens only
            // after formInteractor exists.
            U8.d_2 formHelper = (U8.d_2) (this.formHelperProvider = U8.d_2.a(this.configurationProvider,
                    this.paymentSheetProvider, this.sheetStateProvider, this.embeddedStateProvider,
                    this.eventReporterProvider, this.sheetHandlerProvider));
            m_2 formInteractor = (m_2) (this.formInteractorProvider = m_2.a(this.paymentSheetProvider,
                    this.configurationProvider, this.paymentMethodsProvider, formHelper));
            // Closes the second cycle: sheet handler depends on formInteractor, which depends on
            // formHelper, which depends on the sheet handler.
            Da.c_2.a(this.sheetHandlerProvider, Da.d_2.c(S8.d_2.a(formInteractor, this.coroutineScopeProvider,
                    this.eventReporterProvider)));
            // The three callback providers come from injectionModule and are keyed by the same
            // walletsContainerIdentifierProvider.
            this.intentCallbackProvider = N_2.a(injectionModule, this.walletsContainerIdentifierProvider);
            this.paymentCallbackProvider = O_2.a(injectionModule, this.walletsContainerIdentifierProvider);
            this.analyticsCallbackProvider = Q_2.a(injectionModule, this.walletsContainerIdentifierProvider);
            // Shared by the intent, external, custom, saved and wallet definitions here and by the
            // link definition in the next step.
            w7.q_2 requestOptions = (w7.q_2) (this.requestOptionsProvider =
                    w7.q_2.a(this.publishableKeyProvider, this.stripeAccountIdProvider));
            this.intentDefinitionProvider = B_2.a(this.intentCallbackProvider, this.paymentCallbackProvider,
                    this.analyticsCallbackProvider, this.errorReporterProvider, requestOptions);
            // Stores the concrete V_2 object, then wraps it with W_2.b; the custom, saved and
            // wallet definitions below follow the same two-field pattern.
            this.externalMethodDefinitionProvider = W_2.b(this.externalMethodDefinition =
                    V_2.a(this.requestOptionsProvider));
            // Wrapped with Da.d_2.c and passed only to the custom method definition.
            i_2 definitionRegistry = this.definitionRegistryProvider = Da.d_2.c(S8.t_2.a());
            this.customMethodDefinitionProvider = E_2.b(this.customMethodDefinition =
                    D_2.a(this.stripeRepositoryProvider, this.requestOptionsProvider, definitionRegistry));
            this.savedMethodDefinitionProvider = N8.h_2.b(this.savedMethodDefinition = N8.g_2.a(
                    this.contextProvider, this.stripeRepositoryProvider, this.requestOptionsProvider,
                    this.environmentProvider));
            this.walletMethodDefinitionProvider = a0_2.b(this.walletMethodDefinition = Z_2.a(
                    this.errorReporterProvider, this.stripeRepositoryProvider, this.requestOptionsProvider));
        }

        /**
         * Builds the link definition, the combined confirmation definitions, the launcher
         * component factory, the link store, the two anonymous component-factory providers and six
         * of the twelve entries that registeredDefinitionSet collects.
         */
        private void initializeConfirmationProviders(
                s7.a_2 coreCommonModule,
                A8.g_2 paymentSheetConfigurationModule,
                p_2 instantiableSheetModule,
                s7.g_2 coreModule,
                M_2 injectionModule,
                j_2 configuration,
                String clientSecret,
                Boolean isProductionMerchant,
                Integer statusBarColor,
                B8.g_2 customerStateHolder,
                String walletsContainerIdentifier,
                Application application,
                Y_2 lifecycleOwner,
                i0_2 savedStateHandle
        ) {
            // Needs elementsSessionRepositoryProvider from the state step, besides context,
            // repository and request options.
            i_2 linkDefinitionEntry = this.linkDefinitionProvider = N8.e_2.b(this.linkDefinition = N8.d_2.a(
                    this.contextProvider, this.stripeRepositoryProvider, this.elementsSessionRepositoryProvider,
                    this.requestOptionsProvider));
            // Gathers the six definition providers in a fixed argument order: intent, external,
            // custom, saved, wallet, link.
            this.confirmationDefinitionsProvider = N8.w_2.a(this.intentDefinitionProvider,
                    this.externalMethodDefinitionProvider, this.customMethodDefinitionProvider,
                    this.savedMethodDefinitionProvider, this.walletMethodDefinitionProvider, linkDefinitionEntry);
            this.paymentLauncherFactoryProvider = com.stripe.android.payments.paymentlauncher.e_2.b(
                    this.paymentLauncherFactory = com.stripe.android.payments.paymentlauncher.f_2.a(w_2.a(),
                            y_2.a()));
            // statusBarColor goes through Da.f_2.b, while the other instance inputs go through
            // Da.f_2.a; the cast gives P_2.a the Da.e_2 type it takes.
            Da.e_2 statusBarColorFactory = (Da.e_2) (this.statusBarColorProvider = Da.f_2.b(statusBarColor));
            // First of the twelve providers collected by registeredDefinitionSet.
            this.launcherComponentFactoryProvider = P_2.a(injectionModule, this.confirmationDefinitionsProvider,
                    this.paymentLauncherFactoryProvider, statusBarColorFactory, this.paymentConfigurationProvider);
            this.linkStoreProvider = Da.d_2.c(Y7.h_2.a(this.contextProvider));
            // Each get call on the anonymous provider builds a new ConfiguredComponentFactory
            // bound to this component; configuredComponentProvider wraps the X7.P_2 provider built
            // from it.
            this.configuredComponentProvider = Da.d_2.c(X7.P_2.a(this.configuredComponentFactoryProvider =
                    new i_2() {
                        @Override
                        public d8.f_2.a_2 get() {
                            return new ConfiguredComponentFactory(component);
                        }
                    }));
            // Each get returns a new SheetViewModelComponentFactory; the field is read again by
            // apiIntentFactoryProvider in the handler step.
            i_2 sheetViewModelComponentFactory = this.sheetViewModelComponentFactoryProvider = new i_2() {
                @Override
                public d8.c_2.a_2 get() {
                    return new SheetViewModelComponentFactory(component);
                }
            };
            // Second registered entry; combines the link store, configured component and
            // view-model component factory.
            this.linkRegistrationProvider = P8.c_2.a(this.linkStoreProvider, this.configuredComponentProvider,
                    sheetViewModelComponentFactory);
            // The entries from here to walletsDefinitionProvider are six more of the twelve
            // registered providers, built in this order.
            this.googlePayRepositoryProvider = J8.c_2.a(J8.e_2.a(), J8.f_2.a());
            this.addressStoreProvider = Da.d_2.c(S8.j_2.a(this.contextProvider));
            this.addressFormatterProvider = i9.m_2.a(C_2.a());
            this.byAddressModelProvider = G8.b_2.a(this.addressStoreProvider, G8.d_2.a(),
                    this.addressFormatterProvider, s_2.a(), this.errorReporterProvider);
            this.displayResourcesProvider = d8.F_2.a(this.applicationProvider);
            this.analyticsTrackerProvider = T6.d_2.a(this.requestExecutorProvider, this.requestFactoryProvider,
                    v_2.a());
            this.applicationInfoProvider = g7.b_2.a(this.applicationProvider);
            // One launcher registry provider is shared by the authentication and verification
            // definitions.
            this.launcherRegistryProvider = D8.p_2.a(M8.c_2.a());
            this.authenticationDefinitionProvider = E8.b_2.a(
                    this.errorReporterProvider,
                    this.displayResourcesProvider,
                    E8.d_2.a(),
                    s_2.a(),
                    this.analyticsTrackerProvider,
                    this.publishableKeyProvider,
                    y_2.a(),
                    this.applicationInfoProvider,
                    this.launcherRegistryProvider
            );
            this.verificationDefinitionProvider = H8.b_2.a(this.errorReporterProvider, Z6.e_2.a(),
                    this.publishableKeyProvider, y_2.a(), this.launcherRegistryProvider);
            this.takeoverDefinitionProvider = F8.b_2.a(F8.d_2.a());
            // The cast gives K8.b_2.a the concrete launcher type; it and the definition both use
            // walletsContainerIdentifierProvider.
            K8.d_2 walletsLauncher = (K8.d_2) (this.walletsLauncherProvider =
                    K8.d_2.a(this.walletsContainerIdentifierProvider));
            this.walletsDefinitionProvider = K8.b_2.a(this.walletsContainerIdentifierProvider, walletsLauncher,
                    this.errorReporterProvider);
        }

        /**
         * Builds the remaining four registered entries, the token manager and intent factory
         * chain, then the registered set, the dispatcher, the callback container, the payment
         * callback handler and the shopper state repository.
         */
        private void initializeHandlerProviders(
                s7.a_2 coreCommonModule,
                A8.g_2 paymentSheetConfigurationModule,
                p_2 instantiableSheetModule,
                s7.g_2 coreModule,
                M_2 injectionModule,
                j_2 configuration,
                String clientSecret,
                Boolean isProductionMerchant,
                Integer statusBarColor,
                B8.g_2 customerStateHolder,
                String walletsContainerIdentifier,
                Application application,
                Y_2 lifecycleOwner,
                i0_2 savedStateHandle
        ) {
            // hCaptcha definition and passive provider both read
            // walletsContainerIdentifierProvider.
            I8.c_2 hCaptchaPassive = (I8.c_2) (this.hCaptchaPassiveProvider =
                    I8.c_2.a(this.walletsContainerIdentifierProvider));
            this.hCaptchaDefinitionProvider = I8.a_2.a(this.walletsContainerIdentifierProvider, hCaptchaPassive,
                    this.errorReporterProvider);
            U7.d_2 userAnalyticsRepository = (U7.d_2) (this.userAnalyticsRepositoryProvider = U7.d_2.a(
                    this.contextProvider, this.workContextProvider, this.errorReporterProvider));
            // Assigns three fields in one statement: googlePayLauncherFactory, its U7.f_2.b
            // wrapper googlePayLauncherFactoryProvider, and the registration provider built from
            // that wrapper and environmentProvider.
            this.googlePayRegistrationProvider = L8.c_2.a(this.googlePayLauncherFactoryProvider = U7.f_2.b(
                    this.googlePayLauncherFactory = l_2.a(this.contextProvider, userAnalyticsRepository,
                            this.requestFactoryProvider, this.requestExecutorProvider)), this.environmentProvider);
            this.idlingResourceProvider = H_2.a(this.walletsContainerIdentifierProvider,
                    this.moduleConfigurationProvider);
            // Needs stripeRepositoryProvider and errorReporterProvider from the core step.
            T_2 requestActionFactory = (T_2) (this.requestActionFactoryProvider =
                    T_2.a(this.stripeRepositoryProvider, this.errorReporterProvider));
            // Combines the idling resource, request action factory and c8.c_2.a into the token
            // manager.
            X7.h_2 tokenManager = (X7.h_2) (this.tokenManagerProvider =
                    X7.h_2.a(this.idlingResourceProvider, requestActionFactory, c8.c_2.a()));
            // Reads sheetViewModelComponentFactoryProvider and linkStoreProvider, so
            // initializeConfirmationProviders must have run first.
            this.apiIntentFactoryProvider = Da.d_2.c(X7.w_2.a(this.sheetViewModelComponentFactoryProvider,
                    this.walletsContainerIdentifierProvider, tokenManager, this.linkStoreProvider));
            // lifecycleScopeProvider is also read by the configured component's coordinator.
            i_2 lifecycleScope = this.lifecycleScopeProvider = Da.d_2.c(S8.m_2.a(this.lifecycleOwnerProvider));
            this.bootstrapHandlerProvider = O8.b_2.a(this.apiIntentFactoryProvider, this.linkStoreProvider,
                    lifecycleScope);
            // Last of the twelve registered providers to be assigned; registeredDefinitionSet is
            // called right after, once all twelve fields are set.
            this.intentConfirmationInterceptorProvider = Q8.b_2.a(this.interceptorConfigurationProvider =
                    o_2.a(this.walletsContainerIdentifierProvider));
            // registeredDefinitionsProvider holds the set built from the twelve fields, and the
            // exchange delegate is built from it.
            this.exchangeDelegateProvider = M8.b_2.a(this.registeredDefinitionsProvider = registeredDefinitionSet(
                    coreCommonModule,
                    paymentSheetConfigurationModule,
                    instantiableSheetModule,
                    coreModule,
                    injectionModule,
                    configuration,
                    clientSecret,
                    isProductionMerchant,
                    statusBarColor,
                    customerStateHolder,
                    walletsContainerIdentifier,
                    application,
                    lifecycleOwner,
                    savedStateHandle
            ));
            // intentSecretForceRefreshProvider is assigned inside the argument and feeds only
            // refreshHandlerProvider.
            this.refreshHandlerProvider = D8.k_2.a(this.intentSecretForceRefreshProvider =
                    i9.p_2.a(this.contextProvider, s_2.a()));
            // shippingInitProvider is assigned inside this statement; the resulting dispatcher is
            // shared by the payment callback handler and the destroy handler in the next step.
            this.dispatcherProvider = Da.d_2.c(S8.c_2.a(this.shippingInitProvider = D8.m_2.a(
                    this.exchangeDelegateProvider, this.lifecycleOwnerProvider, this.errorReporterProvider,
                    s_2.a(), this.workContextProvider, this.refreshHandlerProvider), this.coroutineScopeProvider));
            // Assigned here rather than in the core step; its only readers, the callback container
            // and the destroy handler, both run later.
            this.customerStateHolderProvider = Da.f_2.a(customerStateHolder);
            com.stripe.android.common.taptoadd.c_2 tapToAdd = (com.stripe.android.common.taptoadd.c_2)
                    (this.tapToAddProvider = com.stripe.android.common.taptoadd.c_2.a(this.contextProvider,
                            y_2.a(), this.walletsContainerIdentifierProvider, this.eventReporterProvider,
                            this.lifecycleOwnerProvider, x_2.a()));
            // Takes the tap-to-add object, sheet state, payment sheet and configuration besides
            // the scope and customer state.
            i_2 callbackContainer = this.callbackContainerProvider = Da.d_2.c(S8.o_2.a(this.coroutineScopeProvider,
                    this.customerStateHolderProvider, tapToAdd, this.sheetStateProvider, this.paymentSheetProvider,
                    this.configurationProvider));
            this.paymentCallbackHandlerProvider = Da.d_2.c(V8.d_2.a(this.dispatcherProvider, callbackContainer,
                    this.configurationProvider));
            // Has no inputs; read by onDestroyActivityProvider in the activity step.
            this.shopperStateRepositoryProvider = Da.d_2.c(S8.f_2.a());
        }

        /**
         * Builds the destroy handler and the providers the nested components need: child scope,
         * activity stack tracker, injector key and address JSON generator.
         */
        private void initializeActivityProviders(
                s7.a_2 coreCommonModule,
                A8.g_2 paymentSheetConfigurationModule,
                p_2 instantiableSheetModule,
                s7.g_2 coreModule,
                M_2 injectionModule,
                j_2 configuration,
                String clientSecret,
                Boolean isProductionMerchant,
                Integer statusBarColor,
                B8.g_2 customerStateHolder,
                String walletsContainerIdentifier,
                Application application,
                Y_2 lifecycleOwner,
                i0_2 savedStateHandle
        ) {
            // Reads nine providers, all set by the core, state and handler steps, which is why
            // this step runs last.
            this.onDestroyActivityProvider = Da.d_2.c(V8.e_2.a(
                    this.configurationProvider,
                    this.sheetStateProvider,
                    this.customerStateHolderProvider,
                    this.shopperStateRepositoryProvider,
                    this.eventReporterProvider,
                    this.coroutineScopeProvider,
                    this.dispatcherProvider,
                    this.callbackContainerProvider,
                    this.paymentSheetProvider
            ));
            // Used only as an input to the injector key below.
            this.childCoroutineScopeProvider = Da.d_2.c(d8.e_2.a(this.workContextProvider, s_2.a()));
            this.activityStackTrackerProvider = Da.d_2.c(s7.b_2.a(coreCommonModule));
            // Read by ConfiguredComponentImpl's account manager and coordinator.
            this.injectorKeyProvider = Da.d_2.c(this.injectorKeyFactory = f8.b_2.a(
                    this.applicationProvider,
                    this.moduleConfigurationProvider,
                    this.publishableKeyProvider,
                    this.stripeAccountIdProvider,
                    this.stripeRepositoryProvider,
                    this.childCoroutineScopeProvider,
                    s_2.a(),
                    this.activityStackTrackerProvider,
                    this.errorReporterProvider
            ));
            // Read by SheetViewModelComponentImpl and ConfiguredComponentImpl; both are created
            // only through factories after construction, so the field is set by then.
            this.generateAddressJsonProvider = Da.d_2.c(this.generateAddressJsonFactory = Z7.d_2.a(
                    this.requestExecutorProvider,
                    this.requestFactoryProvider,
                    this.errorReporterProvider,
                    s_2.a(),
                    this.workContextProvider,
                    v_2.a()
            ));
        }

        /**
         * Makes six V8.D_2 calls, each passing the activity and one provider's get result cast to
         * its expected type; a wrong type would throw ClassCastException. Returns the same
         * activity it was given.
         */
        private EmbeddedSheetActivity injectEmbeddedSheetActivity2(EmbeddedSheetActivity embeddedSheetActivity) {
            V8.D_2.c(embeddedSheetActivity, (EventReporter) this.eventReporterProvider.get());
            V8.D_2.a(embeddedSheetActivity, (com.stripe.android.paymentsheet.a_2) this.paymentSheetProvider.get());
            V8.D_2.b(embeddedSheetActivity,
                    (com.stripe.android.paymentelement.embedded.sheet.c_2) this.sheetHandlerProvider.get());
            V8.D_2.d(embeddedSheetActivity, (S8.E_2) this.sheetStateProvider.get());
            V8.D_2.e(embeddedSheetActivity, (V8.F_2) this.paymentCallbackHandlerProvider.get());
            V8.D_2.f(embeddedSheetActivity, (g_2) this.onDestroyActivityProvider.get());
            return embeddedSheetActivity;
        }

        /**
         * Builds a new f_2 on every call from this component and the coroutine scope provider's
         * current get result.
         */
        @Override
        public com.stripe.android.paymentelement.embedded.sheet.f_2 viewModelSubcomponent() {
            return new com.stripe.android.paymentelement.embedded.sheet.f_2(this,
                    (eb.O_2) this.coroutineScopeProvider.get());
        }

        @Override
        public com.stripe.android.paymentsheet.a_2 getPaymentSheet() {
            return (com.stripe.android.paymentsheet.a_2) this.paymentSheetProvider.get();
        }

        @Override
        public S8.E_2 getSheetState() {
            return (S8.E_2) this.sheetStateProvider.get();
        }

        /**
         * The returned activity is discarded; injection works on the passed instance.
         */
        @Override
        public void inject(EmbeddedSheetActivity activity) {
            injectEmbeddedSheetActivity2(activity);
        }

        // Collects the providers contributed to the multibound set.
        Da.j_2 registeredDefinitionSet(
                s7.a_2 coreCommonModule,
                A8.g_2 paymentSheetConfigurationModule,
                p_2 instantiableSheetModule,
                s7.g_2 coreModule,
                M_2 injectionModule,
                j_2 configuration,
                String clientSecret,
                Boolean isProductionMerchant,
                Integer statusBarColor,
                B8.g_2 customerStateHolder,
                String walletsContainerIdentifier,
                Application application,
                Y_2 lifecycleOwner,
                i0_2 savedStateHandle
        ) {
            // Twelve providers are added below, matching the first argument given to Da.j_2.a. The
            // method reads only fields, so every one of them must be assigned before it runs; the
            // parameters are accepted but not used.
            Da.j_2.b_2 setBuilder = Da.j_2.a(
                    12,
                    0
            );
            setBuilder.a(this.launcherComponentFactoryProvider);
            setBuilder.a(this.linkRegistrationProvider);
            setBuilder.a(this.googlePayRepositoryProvider);
            setBuilder.a(this.byAddressModelProvider);
            setBuilder.a(this.authenticationDefinitionProvider);
            setBuilder.a(this.verificationDefinitionProvider);
            setBuilder.a(this.takeoverDefinitionProvider);
            setBuilder.a(this.walletsDefinitionProvider);
            setBuilder.a(this.hCaptchaDefinitionProvider);
            setBuilder.a(this.googlePayRegistrationProvider);
            setBuilder.a(this.bootstrapHandlerProvider);
            setBuilder.a(this.intentConfirmationInterceptorProvider);
            return setBuilder.b();
        }
    }

    /**
     * A view-model subcomponent created per create call, building one address JSON handler on top
     * of the parent's generateAddressJsonProvider.
     */
    private static final class SheetViewModelComponentImpl implements d8.c_2 {
        i_2 addressJsonHandlerFactory;

        i_2 addressJsonHandlerProvider;

        private final SheetViewModelComponentImpl sheetViewModelComponent = this;

        private final SheetComponentImpl component;

        SheetViewModelComponentImpl(SheetComponentImpl component) {
            this.component = component;
            // Runs after component is set because initialize reads
            // component.generateAddressJsonProvider.
            initialize();
        }

        private void initialize() {
            this.addressJsonHandlerProvider = Da.d_2.c(this.addressJsonHandlerFactory =
                    Z7.b_2.a(this.component.generateAddressJsonProvider));
        }

        @Override
        public Z7.e_2 a() {
            // Returns the handler from the Da.d_2.c wrapped provider, cast to Z7.e_2.
            return (Z7.e_2) this.addressJsonHandlerProvider.get();
        }
    }

    /**
     * A subcomponent built for one X7.r_2 argument object; it layers state holder, account
     * manager, coordinator, interactor and view-model factory providers over the parent's
     * providers.
     */
    private static final class ConfiguredComponentImpl extends d8.f_2 {
        i_2 argsProvider;

        i_2 stateHolderFactory;

        i_2 stateHolderProvider;

        i_2 applicationInfoProvider;

        i_2 accountManagerFactory;

        i_2 accountManagerProvider;

        i_2 coordinatorFactory;

        i_2 coordinatorProvider;

        i_2 interactorFactory;

        i_2 interactorProvider;

        j8.g_2 viewModelFactory;

        i_2 viewModelFactoryProvider;

        private final ConfiguredComponentImpl configuredComponent = this;

        private final SheetComponentImpl component;

        private final X7.r_2 args;

        ConfiguredComponentImpl(SheetComponentImpl component, X7.r_2 args) {
            this.component = component;
            // args is stored directly for a() and also wrapped into argsProvider for the providers
            // built in initialize.
            this.args = args;
            initialize(args);
        }

        private void initialize(X7.r_2 args) {
            // The state holder depends only on argsProvider, so it is built first; account manager
            // and interactor read it.
            this.stateHolderProvider = Da.d_2.c(this.stateHolderFactory =
                    c8.b_2.a(this.argsProvider = Da.f_2.a(args)));
            g7.b_2 applicationInfo = (g7.b_2) (this.applicationInfoProvider =
                    g7.b_2.a(this.component.applicationProvider));
            // Takes the parent's injector key, display resources and error reporter plus this
            // component's state holder, args and application info.
            this.accountManagerProvider = Da.d_2.c(this.accountManagerFactory = Y7.e_2.a(
                    this.stateHolderProvider,
                    this.component.injectorKeyProvider,
                    this.component.displayResourcesProvider,
                    this.component.errorReporterProvider,
                    this.argsProvider,
                    applicationInfo
            ));
            // The coordinator depends on the account manager, so it must be built after it.
            i_2 coordinator = this.coordinatorProvider = Da.d_2.c(this.coordinatorFactory = Y7.c_2.a(
                    this.component.lifecycleScopeProvider,
                    this.argsProvider,
                    this.component.injectorKeyProvider,
                    this.component.generateAddressJsonProvider,
                    this.component.errorReporterProvider,
                    d8.l_2.a(),
                    this.accountManagerProvider
            ));
            // Built after the coordinator, which it takes as an input.
            this.interactorProvider = Da.d_2.c(this.interactorFactory = a8.b_2.a(
                    this.stateHolderProvider,
                    this.component.displayResourcesProvider,
                    coordinator,
                    this.argsProvider,
                    this.component.errorReporterProvider,
                    s_2.a()
            ));
            // viewModelFactory keeps the unwrapped j8.g_2; d8.h_2.b wraps it into the provider
            // that b() reads.
            this.viewModelFactoryProvider = d8.h_2.b(this.viewModelFactory = j8.g_2.a(
                    this.argsProvider,
                    this.coordinatorProvider,
                    this.component.generateAddressJsonProvider,
                    this.component.workContextProvider
            ));
        }

        @Override
        public X7.r_2 a() {
            return this.args;
        }

        @Override
        public d8.g_2 b() {
            return (d8.g_2) this.viewModelFactoryProvider.get();
        }

        @Override
        public Y7.j_2 c() {
            return (Y7.j_2) this.coordinatorProvider.get();
        }

        @Override
        public a8.c_2 d() {
            return (a8.c_2) this.interactorProvider.get();
        }

        @Override
        public c8.d_2 e() {
            return (c8.d_2) this.stateHolderProvider.get();
        }
    }

    /**
     * create returns a new SheetViewModelComponentImpl on each call; the private constructor is
     * reachable only from the anonymous provider in SheetComponentImpl.
     */
    private static final class SheetViewModelComponentFactory implements d8.c_2.a_2 {
        private final SheetComponentImpl component;

        @Override
        public d8.c_2 create() {
            return new SheetViewModelComponentImpl(this.component);
        }

        private SheetViewModelComponentFactory(SheetComponentImpl component) {
            this.component = component;
        }
    }

    /**
     * a passes args through h_2.b and returns a new ConfiguredComponentImpl on each call, so two
     * calls with the same args yield distinct components.
     */
    private static final class ConfiguredComponentFactory implements d8.f_2.a_2 {
        private final SheetComponentImpl component;

        @Override
        public d8.f_2 a(X7.r_2 args) {
            h_2.b(args);
            return new ConfiguredComponentImpl(this.component, args);
        }

        private ConfiguredComponentFactory(SheetComponentImpl component) {
            this.component = component;
        }
    }
}
