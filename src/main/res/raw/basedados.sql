-- Schema of the app's local database (BaseDados). Rows normally arrive by replication.
CREATE TABLE parametro (nome TEXT PRIMARY KEY, valor TEXT);
CREATE TABLE empresa (_id INTEGER PRIMARY KEY, fantasia TEXT);
CREATE TABLE unidade (_id INTEGER PRIMARY KEY, sigla TEXT);
CREATE TABLE subgrupo (_id INTEGER PRIMARY KEY, descricao TEXT);
CREATE TABLE marca (_id INTEGER PRIMARY KEY, descricao TEXT);
CREATE TABLE tamanho (_id INTEGER PRIMARY KEY, descricao TEXT);
CREATE TABLE cor (_id INTEGER PRIMARY KEY, descricao TEXT);
CREATE TABLE especificacao (_id INTEGER PRIMARY KEY, descricao TEXT);
CREATE TABLE produto_grade (_id INTEGER PRIMARY KEY, descricao TEXT);
CREATE TABLE produto (_id INTEGER PRIMARY KEY, descricao TEXT, referencia TEXT, fk_produto_grade INTEGER,
    fk_unidade INTEGER, fk_unidade2 INTEGER, fator_conversao REAL, fk_subgrupo INTEGER, fk_marca INTEGER,
    custo REAL, fk_tamanho INTEGER, fk_cor INTEGER, fk_especificacao INTEGER, desconto_flex_maximo REAL,
    observacao TEXT, embalagem_qtde_itens REAL);
CREATE TABLE produto_imagem (_id INTEGER PRIMARY KEY, fk_produto INTEGER, foto TEXT);
CREATE TABLE produto_codigo_barras (_id INTEGER PRIMARY KEY, fk_produto INTEGER, codigo_barra TEXT);
CREATE TABLE produto_conversao (_id INTEGER PRIMARY KEY, fk_produto INTEGER, fk_unidade INTEGER, fator REAL);
CREATE TABLE tabela_preco (_id INTEGER PRIMARY KEY, descricao TEXT);
CREATE TABLE produto_preco (_id INTEGER PRIMARY KEY, fk_produto INTEGER, fk_tabela_preco INTEGER, valor REAL);
CREATE TABLE pedido_desconto (_id INTEGER PRIMARY KEY, fk_produto INTEGER, quantidade REAL, desconto REAL);
CREATE TABLE funcionario (_id INTEGER PRIMARY KEY, nome TEXT);
CREATE TABLE usuario (_id INTEGER PRIMARY KEY, nome TEXT, senha TEXT, codigo_acesso TEXT, fk_funcionario INTEGER);
CREATE TABLE usuario_modulo (fk_usuario INTEGER, modulo TEXT);
CREATE TABLE caixa (_id INTEGER PRIMARY KEY, fk_empresa INTEGER, fk_usuario_abertura INTEGER, fk_usuario_fechamento INTEGER,
    cod_terminal INTEGER, data_hora_abertura INTEGER, data_hora_fechamento INTEGER, troco_inicial REAL, status INTEGER);
CREATE TABLE tipo_pagamento (_id INTEGER PRIMARY KEY, descricao TEXT, tipo INTEGER, status INTEGER, venda_utiliza TEXT,
    venda_cadastra TEXT);
CREATE TABLE caixa_movimento (_id INTEGER PRIMARY KEY, fk_caixa INTEGER, fk_tipo_pagamento INTEGER, tipo INTEGER, valor REAL,
    historico TEXT);
CREATE TABLE caixa_fechamento (_id INTEGER PRIMARY KEY, fk_caixa INTEGER, fk_tipo_pagamento INTEGER, valor_sistema REAL,
    valor_informado REAL);
CREATE TABLE layout_impressao (_id INTEGER PRIMARY KEY, colunas INTEGER);
CREATE TABLE cadastro (_id INTEGER PRIMARY KEY, razao_social TEXT, cnpj_cpf TEXT);
CREATE TABLE pedido (_id INTEGER PRIMARY KEY, status INTEGER, fk_empresa INTEGER, fk_cadastro INTEGER, total_pedido REAL,
    total_desconto REAL, total_acrescimo REAL, total_imposto REAL);
CREATE TABLE cadastro_grupo_venda (_id INTEGER PRIMARY KEY, descricao TEXT);
CREATE TABLE cadastro_grupo_venda_item (fk_cadastro_grupo_venda INTEGER, fk_cadastro INTEGER, tipo INTEGER);
